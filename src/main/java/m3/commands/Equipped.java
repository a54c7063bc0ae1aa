/*
 * Accepts the Equipped command from the server and ignores its arguments, because the body is
 * empty.
 */
package m3.commands;

import m3.command.CommandIF;

import org.apache.log4j.Logger;

public class Equipped implements CommandIF
{
	public static Logger logger = Logger.getLogger(Equipped.class);
	
	@Override
	public void execute(Object[] args)
	{

	}
}
