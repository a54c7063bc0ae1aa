/*
 * Sends the server a BuildPiece command with argument 5; name, key and repeat rate go to
 * MappableAction.
 */
package m3.gui;

import m3.ConnectionManager;
import m3.gui.command.MappableAction;

/** Build piece 5. */
class BuildPiece5Action extends MappableAction
{
	BuildPiece5Action(String name, int key, int repeatRate)
	{
		super(name, key, repeatRate);
	}

	public void doAction()
	{
		ConnectionManager.send("BuildPiece", "5");
	}
}
