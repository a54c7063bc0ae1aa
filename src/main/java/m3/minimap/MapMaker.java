/*
 * Builds a square minimap image from the current frontend area and its eight neighbours. Each
 * area's tile matrix is mapped through a table of ARGB colours indexed by tile value into one int
 * pixel array. That array is turned into an AWT image, and the code waits until it has loaded
 * before returning it. If there is no current area, the image is made from the untouched array.
 */
package m3.minimap;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;

import m3.game.FrontendArea;

import org.apache.log4j.Logger;

public class MapMaker
{
public static Logger logger = Logger.getLogger(MapMaker.class);

private int[] colorMap;
private int size;

public MapMaker(int size)
{
	this.size = size;
}

public Image createMapFromFrontendArea()
{
	makeColorMap();

	// Row-major pixel array, where pixel (x, y) is at x + y * size; cells from missing neighbour
	// areas keep their default value.
	int[] data = new int[size * size];

	int c = 0;
	int x = 0;
	int y = 0;

	FrontendArea root = FrontendArea.getCurrentArea();
	logger.info("Found frontend area: " + root);

	if (root == null)
	{
		return createMapImage(data);
	}

	// the current area and its neighbours, 64x64 tiles each
	for (int yy = 0; yy < 3; yy++)
	{
		for (int xx = 0; xx < 3; xx++)
		{
			// Offsets run from -1 to 1, so xx = 0, yy = 0 takes the area at (root.x - 1, root.y -
			// 1) and places it in the top-left block, and xx = 1, yy = 1 places the current area
			// in the centre.
			FrontendArea area = FrontendArea.getAreaAt( root.x + xx - 1, root.y + yy - 1 );

			if (area == null)
				continue;

			for (int px = 0; px < FrontendArea.AREA_WIDTH; px++)
				for (int py = 0; py < FrontendArea.AREA_HEIGHT; py++)
				{
					if ( xx > 2 || yy > 2 ) logger.error("invalid x, y");

					// For example, xx = 2, px = 5 gives x = 2 * AREA_WIDTH + 5, a column inside
					// the third block; size must be at least 3 * AREA_WIDTH and 3 * AREA_HEIGHT or
					// the write below goes past the array.
					x = xx * FrontendArea.AREA_WIDTH + px;
					y = yy * FrontendArea.AREA_HEIGHT + py;

					if ( x > 192 || y > 192 ) logger.error("invalid xOfMap, yOfMap");

					// The area's matrix is row-major with AREA_WIDTH per row; each tile value must
					// be a valid index into colorMap.
					c = area.matrix[px + py * FrontendArea.AREA_WIDTH];

					data[x + (y * size)] = colorMap[c];
				}
		}
	}

	return createMapImage(data);
}

/**
 * Rebuilt on every map creation; the array index is the tile value read from an area matrix.
 */
private void makeColorMap()
{
	// ARGB colour per terrain type
	colorMap = new int[]
	{
		0, -7650029, -7650029, -7650029, -7650029, -7650029, -7650029, -7650029, -7650029,
		-7650029, -7650029, -7650029, -7650029, -16724736, 0, 0, 0, 0, 0, -13421773, 0, -13421773, -13421773,
		-13421773, -13421773, -13421773, -13421773, -13421773, -13421773, -13421773, -13421773, -13421773,
		-13421773, -7650029, 0, 0, -3355444, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1,
		-3403503, 0, -16724736, -16724736, -16724736, -16724736, -16724736, -16724736, -16724736, -16724736,
		-16724736, -16724736, -16724736, -16724736, -16777012, 0, 0, 0, 0, -16777165, -3381760, -16733526,
		-16777216, -16777216, -16777216, -16777216, -16777216, -16777216, -16777216, -16777216, -16777216,
		-16777216, -16777216, -16777216, -16777216, 0, 0, 0, 0, 0, 0, -3355444, -3355444, -3355444, -3355444,
		-3355444, -3355444, -3355444, -3355444, -3355444, -3355444, -3355444, -3355444, -3355444, 0, 0, 0, 0, 0,
		0, 0, -10053274, -10053274, -10053274, -10053274, -10053274, -10053274, -10053274, -10053274, -10053274,
		-10053274, -10053274, -10053274, -10053274, -103, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, -26317, -26317, -26317, -26317, -26317, -26317, -26317, -26317, -26317, -26317,
		-26317, -26317, -26317, 0, 0, 0, 0, 0, 0, 0, -13430460, -13430460, -13430460, -13430460, -13430460,
		-13430460, -13430460, -13430460, -13430460, -13430460, -13430460, -13430460, -13430460, -10066279, 0, 0,
		0, 0, 0, 0
	};
}

private Image createMapImage(int[] data)
{
	// horribly obtuse way to get the image objets
	Canvas c = new Canvas();
	Image mapImage;

	// Offset 0 and scan width size match the row-major layout of data.
	mapImage = c.createImage(new MemoryImageSource(size,size,data,0,size));

	// Let's wait until that image is loaded before we bust a move
	MediaTracker tracker = new MediaTracker(c);

	tracker.addImage(mapImage,0);

	// Blocks until the image has finished loading; a load error is only logged and the image is
	// still returned.
	try { tracker.waitForID(0);
		  if (tracker.isErrorID(0))
		  	logger.fatal("Error loading mapImage!"); }
	catch (InterruptedException e) {logger.fatal("Thread interrupted!");System.exit(1);}

	tracker.removeImage(mapImage);

	return mapImage;

}

private int colorOf(double color)
{
	try
	{
	// Builds a grey of equal components; float components outside 0..1 make Color throw, which
	// yields 0.
	return new Color((float)color,(float)color,(float)color).getRGB();

	} catch (IllegalArgumentException e) {logger.fatal("Color was "+color,e ); return 0;}
}

private int colorOf(double r,double g,double b)
{
	try
	{
	// Same as the grey version but with separate red, green and blue components, returning 0 when
	// any is out of range.
	return new Color((float)r,(float)g,(float)b).getRGB();

	} catch (IllegalArgumentException e) { return 0;}
}




}
