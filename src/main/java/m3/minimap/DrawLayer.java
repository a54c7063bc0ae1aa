package m3.minimap;

import java.awt.Graphics;

/**
 * One pass of drawing onto a GraphicsPanel's back buffer; layers draw in the order they were
 * added.
 */
public interface DrawLayer
{

/**
 * draw the desired graphics into the supplied Graphics object
 *
 * @param g thing to draw graphics into
 */
public void drawGraphics( Graphics g );

}
// ======= End of interface =======
