package m3.gui;

import java.util.ArrayList;
import java.util.List;

import m3.gui.command.MappableAction;

/** Define the settings for a certain page in M3, like main, build, or inventory-only menu. Include the list of actions that are in that page. */
public enum DetailPage
{
	main, build, inventory, always, context;
	
	/**
	 * One list per constant, shared app-wide and appended to by GameActions.addAction.
	 */
	public List<MappableAction> actions = new ArrayList<MappableAction>();
}
