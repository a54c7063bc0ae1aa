/*
 * Handles the server's request to disconnect by logging it and ending the game through the shared
 * utility. The arguments are ignored.
 */
package m3.commands;

import m3.Util;
import m3.command.CommandIF;

import org.apache.log4j.Logger;

/**
 * Closes the connection with the server
 */
public class CloseYourConnection implements CommandIF
{
	public static Logger logger = Logger.getLogger(CloseYourConnection.class);

	public void execute(Object[] args)
	{
		logger.info("The server has instructed us to close our connection.");
		Util.endGame();
	}
}
