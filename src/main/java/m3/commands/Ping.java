package m3.commands;

import m3.ConnectionManager;
import m3.Util;
import m3.command.CommandIF;

import org.apache.log4j.Logger;

/**
 * Runs a ping test to the server
 */
public class Ping implements CommandIF
{
	/**
	 * Only one outstanding ping is tracked, and a second sendPing overwrites it.
	 */
	private static long lastPingOut = 0;
	public static Logger logger = Logger.getLogger(Ping.class);
	
	@Override
	public void execute(Object[] args)
	{
		// Measured from the last sendPing. Example: sent at 1000 and answered at 1045 gives 45 ms.
		long latency = System.currentTimeMillis() - lastPingOut;
		logger.info("Recieved a ping from server: <" + args + ">");
		Util.messageHandler.appendText("Ping: Latency was: " + latency + " ms.");
	}
	
	/**
	 * Sends a ping to the server and remembers when it was sent.
	 */
	public static void sendPing()
	{
		lastPingOut = System.currentTimeMillis();
		ConnectionManager.sendPing(lastPingOut);
	}
}
