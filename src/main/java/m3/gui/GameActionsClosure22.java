package m3.gui;

import m3.ConnectionManager;
import m3.gui.command.MappableAction;

/** Build piece 4. */
class GameActionsClosure22 extends MappableAction
{
	GameActionsClosure22(String name, int key, int repeatable)
	{
		super(name, key, repeatable);
	}

	public void doAction()
	{
		ConnectionManager.send("BuildPiece", "4");
	}
}
