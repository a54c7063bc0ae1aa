/*
 * Holds one replaceable image and paints it at the top-left corner of whatever Graphics it is
 * given.
 */
package m3.minimap;

import java.awt.Graphics;
import java.awt.Image;

public class ImageDrawLayer implements DrawLayer
{

private Image mapImage;

public ImageDrawLayer(Image i)
{
	mapImage = i;
}

public void setImage(Image i)
{
	mapImage = i;
}

public void drawGraphics(Graphics g)
{
	g.drawImage(mapImage, 0, 0, null);
}

}
