/*
 * Sends the server a BuildPiece command with argument 7; name, key and repeat rate go to
 * MappableAction.
 */
package m3.gui;

import m3.ConnectionManager;
import m3.gui.command.MappableAction;

/** Build piece 7. */
class BuildPiece7Action extends MappableAction
{
	BuildPiece7Action(String name, int key, int repeatRate)
	{
		super(name, key, repeatRate);
	}

	public void doAction()
	{
		ConnectionManager.send("BuildPiece", "7");
	}
}
