package m3.commands;

import m3.command.CommandIF;
import m3.gui.MsgBox;

import org.apache.log4j.Logger;

/**
 * Sends a quick popup to client, notifying him/her of something
 */
public class Popup implements CommandIF
{
	public static Logger logger = Logger.getLogger(Popup.class);
	
	@Override
	public void execute(Object[] args)
	{
		// args[0] must be non-null, because toString is called on it.
		logger.info("Got a popup: " + args[0].toString());
		MsgBox.createMsgBox(args[0].toString());
	}
}
