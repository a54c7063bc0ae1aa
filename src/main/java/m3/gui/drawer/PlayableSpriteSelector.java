/*
 * Shows the first twenty mobile sprites in a grid as wide as the parent view, each animated in
 * place as a preview.
 */
package m3.gui.drawer;

import java.util.Collections;

import m3.game.FrontendArea;
import m3.gui.SheetDrawer;
import m3.gui.SpriteRepYOrderSorter;

import org.apache.log4j.Logger;
import org.newdawn.slick.SpriteSheet;

public class PlayableSpriteSelector extends Drawer {
	public static Logger logger = Logger.getLogger(PlayableSpriteSelector.class);

	public PlayableSpriteSelector(SheetDrawer parent) {
		super(parent);
	}

	@Override
	public void render(long t) {
		SpriteSheet ss = SheetDrawer.mobiles;

		ss.startUse();

		//Render entity sprite
		Collections.sort(FrontendArea.spriteList, new SpriteRepYOrderSorter());

		for(int i = 0; i < 20; ++i){
			int renderX = i % this.getWidth();
			int renderY = i / this.getWidth();

			// Sheet columns come in frame pairs and each sprite spans four rows, so sprite i
			// starts at column 2*(i mod half the sheet width) and row 4*(i div half the sheet
			// width).
			int srcX = i % (ss.getHorizontalCount()/2) * 2;
			int srcY = i / (ss.getHorizontalCount()/2) * 4;

			// Even animation steps pick the second frame, and the step mod 10 picks the row:
			// offset 2 on seven of every ten steps, then 1, 0 and 3 on steps 7, 8 and 9.
			if(t/SheetDrawer.TICKS_PER_ANIMATION%2==0) ++srcX;
			switch((int)(t/SheetDrawer.TICKS_PER_ANIMATION%10)){
			case(7):
				++srcY;
				break;
			case(8):
				srcY+=0;
				break;
			case(9):
				srcY+=3;
				break;
			default:
				srcY+=2;
			}

			ss.renderInUse(renderX * SheetDrawer.TILE_SIZE, renderY * SheetDrawer.TILE_SIZE, srcX, srcY);
		}

		ss.endUse();
	}
}
