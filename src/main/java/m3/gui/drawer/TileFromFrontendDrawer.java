/*
 * Draws the tile layer of the view by asking getTileImage for each screen cell and rendering that
 * image from the tile sheet, with endUse guaranteed by finally.
 */
package m3.gui.drawer;

import m3.game.FrontendArea;
import m3.gui.SheetDrawer;

import org.apache.log4j.Logger;

public class TileFromFrontendDrawer extends WorldSectorDrawer {

	public static Logger logger = Logger.getLogger(TileFromFrontendDrawer.class);

	public TileFromFrontendDrawer(SheetDrawer parent) {
		super(parent);
	}

	/**
	 * Converts a view cell to world coordinates around the center, finds the area holding that
	 * point and reads its tile from the area's row-by-row matrix. Negative coordinates, no current
	 * area, a missing area or matrix, an out-of-range index and negative stored values all give
	 * image 0.
	 */
	public int getTileImage(int x, int y) {
		x += centerX - getWidth() / 2;
		y += centerY - getHeight() / 2;

		if(x < 0 || y < 0 || FrontendArea.getCurrentArea() == null) return 0;

		FrontendArea a = FrontendArea.getAreaAt(x/FrontendArea.AREA_WIDTH,y/FrontendArea.AREA_HEIGHT);
		if(a == null || a.matrix == null) return 0;
		try{
			return Math.max(0, a.matrix[(x%FrontendArea.AREA_WIDTH)+((y%FrontendArea.AREA_HEIGHT)*FrontendArea.AREA_WIDTH)]);
		} catch(ArrayIndexOutOfBoundsException e){
			return 0;
		}
	}

	@Override
	public void render(long t) {
		SheetDrawer.tiles.startUse();

		try {
			int sw = SheetDrawer.tiles.getHorizontalCount();
			for(int x = 0; x < getWidth(); ++x) {
				for(int y = 0; y < getHeight(); ++y) {
					int imageID = getTileImage(x, y);

					int renderY = imageID / sw;
					int renderX = imageID % sw;

					SheetDrawer.tiles.renderInUse(x * SheetDrawer.TILE_SIZE, y * SheetDrawer.TILE_SIZE, renderX, renderY);
				}
			}
		} finally {
			SheetDrawer.tiles.endUse();
		}
	}

}
