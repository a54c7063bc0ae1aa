/*
 * Forwards the whole tile-change argument array to the front-end area.
 */
package m3.commands;

import m3.command.CommandIF;
import m3.game.FrontendArea;

public class TileChange implements CommandIF
{
	@Override
	public void execute(Object[] args)
	{
		FrontendArea.changeTile(args);
	}
}
