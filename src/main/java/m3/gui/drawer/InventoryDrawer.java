/*
 * Draws one page of inventory icons from the item sprite sheet in a seven-wide grid, starting at
 * the item index given by the parent's vertical offset. It then prints the selected item's name
 * below the grid.
 */
package m3.gui.drawer;

import m3.game.ClientItem;
import m3.game.InventoryModel;
import m3.gui.SheetDrawer;
import m3.states.GameScreen;

import org.apache.log4j.Logger;
import org.newdawn.slick.Color;
import org.newdawn.slick.SpriteSheet;

public class InventoryDrawer extends Drawer {

	public static Logger logger = Logger.getLogger(InventoryDrawer.class);

	public static final int VIEWER_WIDTH = 7;
	public static final int ITEMS_TO_LIST = 70;
	
	
	private InventoryModel model;
	
	public SheetDrawer parent;
	
	public InventoryDrawer(SheetDrawer parent, InventoryModel model) {
		super(parent);
		this.parent = parent;
		this.model = model;
	}

	@Override
	public void render(long t) {
		SpriteSheet ss = SheetDrawer.items;

		ss.startUse();

		int offset = parent.offsetY;

		try {
			// Stops at the end of the model or after 70 items, which is ten rows of seven.
			for(int i = offset; i < model.size() && i - offset < ITEMS_TO_LIST; ++i) {

				// ip is the slot on screen: with offset 7, item 9 has ip 2 and lands in column 2
				// of row 0.
				int ip = i - offset;

				// each inventory cell is 40 pixels square
				int renderX = (ip % VIEWER_WIDTH) * SheetDrawer.TILE_SIZE,
						renderY = (ip / VIEWER_WIDTH) * SheetDrawer.TILE_SIZE;


				ClientItem item = model.get(i);
				int imageID = item.imageID;
				int spriteY = imageID / ss.getHorizontalCount();
				int spriteX = imageID % ss.getHorizontalCount();

				ss.renderInUse(
						renderX,
						renderY,
						spriteX,
						spriteY);
			}
		} finally {
			// endUse runs even if a lookup throws, so the sheet is not left in use.
			ss.endUse();
		}
		
		ClientItem selectedItem = InventoryModel.getSelectedItem();
		if(selectedItem != null)
			GameScreen.haloFont23Black.drawString(4, 445, selectedItem.name, new Color(0,0,0));
	}

}
