package m3.gui;

import m3.ConnectionManager;
import m3.gui.command.MappableAction;

/** Build piece 3. */
class GameActionsClosure20 extends MappableAction
{
	GameActionsClosure20(String name, int key, int repeatable)
	{
		super(name, key, repeatable);
	}

	public void doAction()
	{
		ConnectionManager.send("BuildPiece", "3");
	}
}
