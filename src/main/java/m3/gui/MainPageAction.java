/*
 * Reusable action that switches GameScreen back to the main detail page when it is triggered.
 */
package m3.gui;

import m3.gui.command.MappableAction;
import m3.states.GameScreen;

class MainPageAction extends MappableAction
{
	MainPageAction(String name, int key, int repeatRate)
	{
		super(name, key, repeatRate);
	}

	public void doAction()
	{
		GameScreen.instance.setActiveDetailPage(DetailPage.main);
	}
}
