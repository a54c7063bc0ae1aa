/*
 * Sends the server a BuildPiece command with argument 3; name, key and repeat rate go to
 * MappableAction.
 */
package m3.gui;

import m3.ConnectionManager;
import m3.gui.command.MappableAction;

/** Build piece 3. */
class BuildPiece3Action extends MappableAction
{
	BuildPiece3Action(String name, int key, int repeatRate)
	{
		super(name, key, repeatRate);
	}

	public void doAction()
	{
		ConnectionManager.send("BuildPiece", "3");
	}
}
