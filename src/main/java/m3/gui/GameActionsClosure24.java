package m3.gui;

import m3.ConnectionManager;
import m3.gui.command.MappableAction;

/** Build piece 7. */
class GameActionsClosure24 extends MappableAction
{
	GameActionsClosure24(String name, int key, int repeatable)
	{
		super(name, key, repeatable);
	}

	public void doAction()
	{
		ConnectionManager.send("BuildPiece", "7");
	}
}
