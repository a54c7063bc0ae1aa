/*
 * Holds the world point and sector the view is centered on; setting them also makes the area
 * containing that point current and refreshes the area listeners.
 */
package m3.gui.drawer;

import m3.game.FrontendArea;
import m3.gui.SheetDrawer;

public abstract class WorldSectorDrawer extends Drawer {

	public int wsID = 0, centerX, centerY;

	public WorldSectorDrawer(SheetDrawer parent) {
		super(parent);
	}

	public void setViewCenter(int x, int y, int wsID) {
		this.centerX = x;
		this.centerY = y;
		this.wsID = wsID;
		FrontendArea.setCurrentArea(FrontendArea.getAreaAt(x / FrontendArea.AREA_WIDTH, y / FrontendArea.AREA_HEIGHT, wsID));
		FrontendArea.refreshListeners();
	}
}
