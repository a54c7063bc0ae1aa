/*
 * Answers the server's version query by sending a MyVersion message carrying the client's version.
 * Incoming arguments are ignored.
 */
package m3.commands;

import m3.ClientMain;
import m3.ConnectionManager;
import m3.command.CommandIF;

import org.apache.log4j.Logger;

public class QueryVersion implements CommandIF
{
	public static boolean ran = false;
	public static Logger logger = Logger.getLogger(QueryVersion.class);
	
	@Override
	public void execute(Object[] args)
	{
		ConnectionManager.send("MyVersion", ClientMain.version);
	}
}
