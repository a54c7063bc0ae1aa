package m3.gui;

import m3.ConnectionManager;
import m3.gui.command.MappableAction;

/** Build piece 6. */
class GameActionsClosure23 extends MappableAction
{
	GameActionsClosure23(String name, int key, int repeatable)
	{
		super(name, key, repeatable);
	}

	public void doAction()
	{
		ConnectionManager.send("BuildPiece", "6");
	}
}
