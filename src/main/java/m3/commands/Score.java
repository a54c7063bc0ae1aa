package m3.commands;

import m3.Util;
import m3.command.CommandIF;

import org.apache.log4j.Logger;

public class Score implements CommandIF
{
	public static Logger logger = Logger.getLogger(Score.class);
	
	@Override
	public void execute(Object[] args)
	{

		Util.messageHandler.appendText("Player Information:");
		// Each element must be a String, or the cast throws partway through, after earlier lines
		// were already printed.
		for (int i = 0; i < args.length; i++)
		{
			Util.messageHandler.appendText((String) args[i]);
		}

	}
}
