/*
 * Draws the area's sprites over a view centered on centerX, centerY. After sorting the list, it
 * goes through the screen rows in order and draws pieces, then items, then mobiles for each row.
 * Each sprite is drawn only on the row where its top plus its height falls, so sprites lower on
 * screen paint over those above them. Within a row, mobiles cover items and items cover pieces.
 */
package m3.gui.drawer;

import java.util.Collections;

import m3.game.FrontendArea;
import m3.gui.SheetDrawer;
import m3.gui.SpriteRepYOrderSorter;
import m3.shared.Const;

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
			draw(t, row, SheetDrawer.pieces, Const.TYPE_PIECE);
			draw(t, row, SheetDrawer.items, Const.TYPE_ITEM);
			draw(t, row, SheetDrawer.mobiles, Const.TYPE_MOBILE);
		}
	}

	private void draw(long t, int row, SpriteSheet ss, byte layer) {
		ss.startUse();

		// Each layer pass walks the whole list for every row and starts and ends the sheet each
		// time.
		for(Object[] sprite : FrontendArea.spriteList)
			if((Byte)sprite[Const.SPRITE_TYPE] == layer)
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
		byte width = (Byte)sprite[Const.SPRITE_X_SIZE];
		byte height = (Byte)sprite[Const.SPRITE_Y_SIZE];

		// World coordinates become view cells by moving the center to the middle: with width 15
		// and centerX 100, a sprite at x 95 lands in column 2.
		int spoofedSrcX = (Integer)sprite[Const.SPRITE_X] - centerX + getWidth() / 2,
			spoofedSrcY = (Integer)sprite[Const.SPRITE_Y] - centerY + getHeight() / 2;

		if(spoofedSrcY + height != currentRow) return;

		int destImageID = (Integer)sprite[Const.SPRITE_IMAGE];

		int destSpriteY = destImageID / ss.getHorizontalCount();
		int destSpriteX = destImageID % ss.getHorizontalCount();

		// mobiles alternate between two animation frames
		if(t / SheetDrawer.TICKS_PER_ANIMATION % 2 == 0 && layer == Const.TYPE_MOBILE) ++destSpriteX;

		logger.trace("Drawing image " + destImageID + " to " + destSpriteX + ", " + destSpriteY + " from source " + spoofedSrcX + ", " + spoofedSrcY);

		for(int i = 0; i < width; ++i) {
			for(int j = 0; j < height; ++j) {
				int spoofedX = spoofedSrcX + i,
					spoofedY = spoofedSrcY + j;

				// Cells outside the view are skipped one at a time, so a sprite that crosses the
				// edge is clipped instead of dropped.
				if(spoofedX < 0 || spoofedY < 0 || spoofedX >= getWidth() || spoofedY >= getHeight())
					continue;

				ss.renderInUse(
					spoofedX * SheetDrawer.TILE_SIZE,
					spoofedY * SheetDrawer.TILE_SIZE,
					destSpriteX + i,
					destSpriteY + j);
			}
		}
	}
}
