package m3.gui;

import m3.gui.command.MappableAction;
import m3.states.GameScreen;

class GameActionsClosure25 extends MappableAction
{
	GameActionsClosure25(String name, int key, int repeatable)
	{
		super(name, key, repeatable);
	}

	public void doAction()
	{
		GameScreen.instance.setActiveDetailPage(DetailPage.main);
	}
}
