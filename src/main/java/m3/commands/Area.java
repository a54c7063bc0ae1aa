package m3.commands;

import m3.command.CommandIF;
import m3.game.FrontendArea;

/**
 * Sets up a Frontend Area
 */
public class Area implements CommandIF
{
	/**
	 * The whole args array goes to the FrontendArea constructor, and the new object is not kept
	 * here.
	 */
	@Override
	public void execute(Object[] args)
	{
		new FrontendArea(args);
	}
}
