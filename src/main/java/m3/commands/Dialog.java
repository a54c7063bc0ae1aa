package m3.commands;

import java.util.HashMap;

import m3.command.CommandIF;
import m3.states.GameScreen;

import org.apache.log4j.Logger;

/**
 * Shows a dialog for the player to make a decision.
 */
public class Dialog implements CommandIF
{
	public static Logger logger = Logger.getLogger(Dialog.class);

	@Override
	public void execute(Object[] args)
	{
		// args[0] is the dialog text and args[1] is the HashMap of options.
		String s = (String) args[0];

		logger.info("Got a dialog: " + s);

		GameScreen.instance.dialog(s, (HashMap) args[1]);
	}
}
