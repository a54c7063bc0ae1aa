/*
 * Sends a BuildPiece command with argument 4 through ConnectionManager; its constructor only
 * forwards name, key and repeat rate.
 */
package m3.gui;

import m3.ConnectionManager;
import m3.gui.command.MappableAction;

/** Build piece 4. */
class BuildPiece4Action extends MappableAction
{
	BuildPiece4Action(String name, int key, int repeatRate)
	{
		super(name, key, repeatRate);
	}

	public void doAction()
	{
		ConnectionManager.send("BuildPiece", "4");
	}
}
