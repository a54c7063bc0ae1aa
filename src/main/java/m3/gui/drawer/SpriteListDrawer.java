package m3.gui.drawer;

import java.util.Collections;

import m3.game.FrontendArea;
import m3.gui.SheetDrawer;
import m3.gui.SpriteRepYOrderSorter;

import org.apache.log4j.Logger;
import org.newdawn.slick.SpriteSheet;

public class SpriteListDrawer extends WorldSectorDrawer {
	public static Logger logger = Logger.getLogger(SpriteListDrawer.class);

	public SpriteListDrawer(SheetDrawer parent) {
		super(parent);
	}

	@Override
	public void render(long t) {
		Collections.sort(FrontendArea.spriteList, new SpriteRepYOrderSorter());

		// layers: 2 = pieces, 0 = items, 1 = mobiles
		for(int row = 0; row <= getHeight() + 5; ++row) {
			draw(t, row, SheetDrawer.pieces, (byte) 2);
			draw(t, row, SheetDrawer.items, (byte) 0);
			draw(t, row, SheetDrawer.mobiles, (byte) 1);
		}
	}

	private void draw(long t, int row, SpriteSheet ss, byte layer) {
		ss.startUse();

		for(Object[] sprite : FrontendArea.spriteList)
			if(((Byte)sprite[8]) == layer)
				determineRelativePositionAndDraw(sprite,
												  ss,
												  layer,
												  t,
												  row);

		ss.endUse();
	}

	private void determineRelativePositionAndDraw(Object[] sprite,
												  SpriteSheet ss,
												  int layer,
												  long t,
												  int currentRow) {
		byte width = (Byte)sprite[10];
		byte height = (Byte)sprite[11];

		int spoofedSrcX = ((Integer)sprite[0]) - centerX + getWidth() / 2,
			spoofedSrcY = (((Integer)sprite[1])) - centerY + getHeight() / 2;

		if(spoofedSrcY + height != currentRow) return;

		int destImageID = (Integer)sprite[3];

		int destSpriteY = destImageID / ss.getHorizontalCount();
		int destSpriteX = destImageID % ss.getHorizontalCount();

		// mobiles alternate between two animation frames
		if(t / 25 % 2 == 0 && layer == 1) ++destSpriteX;

		logger.trace("Drawing image " + destImageID + " to " + destSpriteX + ", " + destSpriteY + " from source " + spoofedSrcX + ", " + spoofedSrcY);

		for(int i = 0; i < width; ++i) {
			for(int j = 0; j < height; ++j) {
				int spoofedX = spoofedSrcX + i,
					spoofedY = spoofedSrcY + j;

				if(spoofedX < 0 || spoofedY < 0 || spoofedX >= getWidth() || spoofedY >= getHeight())
					continue;

				ss.renderInUse(
					spoofedX * 40,
					spoofedY * 40,
					destSpriteX + i,
					destSpriteY + j);
			}
		}
	}
}
