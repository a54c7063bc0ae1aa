/*
 * Sends a BuildPiece command with argument 6 through ConnectionManager; its constructor only
 * forwards name, key and repeat rate.
 */
package m3.gui;

import m3.ConnectionManager;
import m3.gui.command.MappableAction;

/** Build piece 6. */
class BuildPiece6Action extends MappableAction
{
	BuildPiece6Action(String name, int key, int repeatRate)
	{
		super(name, key, repeatRate);
	}

	public void doAction()
	{
		ConnectionManager.send("BuildPiece", "6");
	}
}
