/*
 * Prints the combat turn order sent by the server as padded rows.
 */
package m3.commands;

import m3.Util;
import m3.command.CommandIF;

import org.apache.log4j.Logger;

/**
 * Prints the turn order of the current combat, three entries per combatant.
 */
public class CombatUpdate implements CommandIF
{
	public static Logger logger = Logger.getLogger(CombatUpdate.class);
	
	@Override
	public void execute(Object[] args)
	{
		String[] ss;
		try
		{
			// Succeeds only if the array itself is a String[], not an Object[] that holds strings.
			ss = (String[]) args;
		}
		catch (ClassCastException e)
		{
			e.printStackTrace();
			logger.warn("We got: " + args.getClass() + " as our CombatUpdate");
			return;
		}
		
		Util.messageHandler.appendText("Turn order:");
		// Reads flat triples, so the length must be a multiple of three. For example, length 4
		// reads index 4 and throws.
		for (int i = 0; i < ss.length; i += 3)
			Util.messageHandler.appendText(Util.rightPad(ss[i], 10) + " "
					+ ss[i + 1] + Util.leftPad(ss[i + 2], 3));
	}
}
