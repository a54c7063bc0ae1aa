/*
 * Test state that builds a 28 by 20 sheet with one tile layer, fills it again from the test map on
 * every update, and renders it with the tick count.
 */
package m3.states;

import eternity.TickLimitedState;

import m3.game.FrontendArea;
import m3.gui.SheetDrawer;
import m3.gui.drawer.TileFromFrontendDrawer;

public class TestTileDrawing extends TickLimitedState{

	public static SheetDrawer sd;
	
	public TestTileDrawing(){
		super(1/60.0);
		sd = new SheetDrawer(28,20,0,0);
		sd.addLayer(new TileFromFrontendDrawer(sd));
		FrontendArea.createTestMap(sd);
	}
	
	@Override
	public void update(){
		super.update();
		FrontendArea.createTestMap(sd);
	}
	
	@Override
	public void draw(){
		super.draw();
		sd.render(ticks);
	}
	
}
