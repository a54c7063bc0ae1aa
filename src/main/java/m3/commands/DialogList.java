/*
 * Shows a server-sent dialog title and its string-to-string option map as a selectable list on the
 * game screen, tagged as a dialog selection.
 */
package m3.commands;

import java.util.HashMap;

import m3.command.CommandIF;
import m3.states.GameScreen;

import org.apache.log4j.Logger;

public class DialogList implements CommandIF
{
	public static Logger logger = Logger.getLogger(DialogList.class);
	
	@Override
	public void execute(Object[] args)
	{
		String s = (String) args[0];

		logger.info("Got a dialog: " + s);

		GameScreen.instance.dialogList(s, (HashMap<String,String>) args[1], "dialogSelection");
	}
}
