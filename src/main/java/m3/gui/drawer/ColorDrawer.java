/*
 * Fills one solid color rectangle from the top-left corner, using the width and height given at
 * construction rather than the parent sheet's size.
 */
package m3.gui.drawer;

import m3.DisplayManager;
import m3.gui.SheetDrawer;

import org.apache.log4j.Logger;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

public class ColorDrawer extends Drawer {

	public static Logger logger = Logger.getLogger(ColorDrawer.class);
	
	private int width, height;
	private Color color;
	
	public ColorDrawer(SheetDrawer parent, int width, int height, Color color) {
		super(parent);
		this.width = width;
		this.height = height;
		this.color = color;
	}

	@Override
	public void render(long t) {
		Graphics g = DisplayManager.g();
		
		g.setColor(color);
		g.fillRect(0, 0, width, height);
	}

}
