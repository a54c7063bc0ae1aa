/*
 * Shows a server-sent list of buildable choices on the game screen, tagged as a buildable
 * selection.
 */
package m3.commands;

import java.util.HashMap;

import m3.command.CommandIF;
import m3.states.GameScreen;

import org.apache.log4j.Logger;

public class BuildableDialogList implements CommandIF
{
	public static Logger logger = Logger.getLogger(BuildableDialogList.class);
	public static HashMap<String,String> buildables;
	
	@Override
	public void execute(Object[] args)
	{
		String s = (String) args[0];

		logger.info("Got a dialog: " + s);

		// Kept in a public static field, so the last buildables received stay readable after this
		// call.
		buildables = (HashMap<String,String>) args[1];
		
		
		GameScreen.instance.dialogList(s, buildables, "buildableDialogSelection");
	}

}
