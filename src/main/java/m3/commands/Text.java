/*
 * Logs the first argument and appends it to the current message handler. A non-String first
 * argument makes the cast throw.
 */
package m3.commands;

import m3.Util;
import m3.command.CommandIF;

import org.apache.log4j.Logger;

/**
 * Sends a String to the MessageHandler
 */
public class Text implements CommandIF
{
	public static Logger logger = Logger.getLogger(Text.class);
	
	@Override
	public void execute(Object[] args)
	{
		logger.info("Received text: " + args[0]);
		
		Util.messageHandler.appendText((String) args[0]);
	}
}
