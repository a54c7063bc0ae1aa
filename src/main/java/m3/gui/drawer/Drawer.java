/*
 * Base for layers drawn at tick t; width and height are read from the parent sheet drawer on every
 * call.
 */
package m3.gui.drawer;

import m3.gui.SheetDrawer;

public abstract class Drawer {
	
	private SheetDrawer parent;
	
	public Drawer(SheetDrawer parent){
		this.parent = parent;
	}
	
	public int getWidth(){
		return parent.width;
	}
	
	public int getHeight(){
		return parent.height;
	}
	
	public abstract void render(long t);

}
