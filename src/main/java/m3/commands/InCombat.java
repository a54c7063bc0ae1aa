package m3.commands;

import m3.command.CommandIF;
import m3.states.GameScreen;

import org.apache.log4j.Logger;

/**
 * Tells the receiver we are in combat
 */
public class InCombat implements CommandIF
{
	public static Logger logger = Logger.getLogger(InCombat.class);
	
	public void execute(Object[] args)
	{
		// The first argument must be a Boolean. Null would throw when unboxed, before the game
		// screen is told anything.
		boolean b = (Boolean) args[0];
		
		GameScreen.instance.setCombatStatus(b);		
	}
}
