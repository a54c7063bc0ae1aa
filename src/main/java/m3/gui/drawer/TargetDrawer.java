/*
 * Highlights a block of cells, width by height, starting at the target cell, with a fill whose
 * alpha pulses over time. Urgency sets how fast it pulses. A target x of -1, both at start and
 * after targetOff, hides it. Cell pixel size defaults to the sheet tile size but can be set
 * separately, while clipping uses the parent's cell counts.
 */
package m3.gui.drawer;

import java.awt.Color;

import m3.DisplayManager;
import m3.gui.SheetDrawer;

import org.apache.log4j.Logger;
import org.newdawn.slick.thingle.internal.lwjgl.ColorWrapper;
import org.newdawn.slick.thingle.spi.ThingleGraphics;

public class TargetDrawer extends Drawer {

	public static Logger logger = Logger.getLogger(TargetDrawer.class);

	private int targetWidthPX, targetHeightPX;
	private int targetX = -1, targetY = -1;
	/**
	 * Size of the highlighted block in cells, changed through setSize.
	 */
	private int width = 1, height = 1;

	private Color color = Color.red;

	private int urgency = 10;

	public void setTarget(int x, int y){
		targetX = x;
		targetY = y;
		logger.trace("Setting target coords to " + x + ", " + y);
	}

	public void targetOff(){
		targetX = -1;
		targetY = -1;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public int getUrgency() {
		return urgency;
	}

	public void setUrgency(int urgency) {
		this.urgency = urgency;
	}

	public TargetDrawer(SheetDrawer parent) {
		this(parent, SheetDrawer.TILE_SIZE, SheetDrawer.TILE_SIZE);
	}

	public TargetDrawer(SheetDrawer parent, int targetWidthPX, int targetHeightPX) {
		super(parent);
		this.targetHeightPX = targetHeightPX;
		this.targetWidthPX = targetWidthPX;
	}

	@Override
	public void render(long t) {
		if(targetX == -1) return;

		ThingleGraphics g = DisplayManager.context.getGraphics();
		// alpha pulses back and forth between 0 and 255
		int alpha = (int)((t*urgency) % 255);
		// Even periods of 255 count down: with urgency 10, t 20 gives 200 in period 0, so alpha is
		// 55 and falling; t 30 gives 300 in period 1, so alpha is 45 and rising.
		if((t*urgency) / 255 % 2  == 0)
			alpha = 255 - alpha;

		g.setColor(new ColorWrapper(
				                 color.getRed(),
				                 color.getGreen(),
				                 color.getBlue(),
				                 alpha));

		for(int x = 0; x < width; ++x) {
			for(int y = 0; y < height; ++y) {
				int renderX = targetX + x;
				int renderY = targetY + y;

				if(renderX < 0 || renderY < 0 || renderX >= getWidth() || renderY >= getHeight())
					continue;

				// Positions use targetWidthPX and targetHeightPX rather than the tile size, so a
				// custom cell size also moves where the blocks land.
				g.fillRect(renderX * targetWidthPX, renderY * targetHeightPX, targetWidthPX, targetHeightPX);
			}
		}
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
