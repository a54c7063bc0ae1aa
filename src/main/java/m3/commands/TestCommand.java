package m3.commands;

import m3.command.CommandIF;

import org.apache.log4j.Logger;

/**
 * Just a test command to ensure the Parser is working and doing its thing
 */
public class TestCommand implements CommandIF
{
	/**
	 * Lets a check confirm that dispatch reached this command.
	 */
	public static boolean ran = false;
	public static Logger logger = Logger.getLogger(TestCommand.class);
	
	@Override
	public void execute(Object[] args)
	{
		ran = true;
	}
}
