/*
 * Stores the server's name, version, description, admin contact, location and minimum client
 * version in the shared config.
 */
package m3.commands;

import m3.Config;
import m3.command.CommandIF;

import org.apache.log4j.Logger;

/**
 * Sets the properties of the server
 */
public class ServerInfo implements CommandIF
{
	public static Logger logger = Logger.getLogger(ServerInfo.class);
	
	@Override
	public void execute(Object[] args)
	{
		// Needs all six fields. A shorter array is logged and leaves the config unchanged.
		if (args.length < 6)
		{
			logger.warn("Array was too small, size " + args.length + " is "
					+ args);
			return;
		}
		Config.name = (String) args[0];
		Config.version = (Integer) args[1];
		Config.description = (String) args[2];
		Config.adminEmail = (String) args[3];
		Config.location = (String) args[4];
		
		Config.minimumVersion = (Integer) args[5];
	}
}
