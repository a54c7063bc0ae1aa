/*
 * Base for actions that run with a click position given in local coordinates.
 */
package m3.gui.command;

public abstract class ClickAction {
	
	public abstract void doAction(int localX, int localY);

}
