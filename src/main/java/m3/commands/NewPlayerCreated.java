package m3.commands;

import eternity.GameState;

import m3.Loader;
import m3.command.CommandIF;
import m3.gui.MsgBox;

import org.apache.log4j.Logger;

/**
 * A new player is created! This command just injects back to the Title Screen.
 */
public class NewPlayerCreated implements CommandIF
{
	public static Logger logger = Logger.getLogger(NewPlayerCreated.class);
	
	@Override
	public void execute(Object[] args)
	{
		logger.info("New player created successfully.");

		// Returns to the title screen first. args[0] is then shown in a message box unchanged.
		GameState.inject(Loader.titleScreen);
		MsgBox.createMsgBox(args[0]);
	}
}
