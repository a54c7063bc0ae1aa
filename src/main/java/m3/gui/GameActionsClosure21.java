package m3.gui;

import m3.ConnectionManager;
import m3.gui.command.MappableAction;

/** Build piece 5. */
class GameActionsClosure21 extends MappableAction
{
	GameActionsClosure21(String name, int key, int repeatable)
	{
		super(name, key, repeatable);
	}

	public void doAction()
	{
		ConnectionManager.send("BuildPiece", "5");
	}
}
