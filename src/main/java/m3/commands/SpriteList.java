/*
 * Applies a server view update: it stores the sprites, recenters the drawer, requests adjacent
 * areas, places the targeter and sets context actions.
 */
package m3.commands;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import m3.command.CommandIF;
import m3.game.FrontendArea;
import m3.states.GameScreen;

import org.apache.log4j.Logger;

public class SpriteList implements CommandIF
{
	public static Logger logger = Logger.getLogger(SpriteList.class);
	
	@Override
	public void execute(Object[] args)
	{
		logger.trace("Got a sprite list");

		// Expects, in order: sprite list, center x and y, target x and y, center z, width, height
		// and a 2-D action array.
		try
		{
			FrontendArea.spriteList = (List) args[0];
			int cx = (Integer) args[1];
			int cy = (Integer) args[2];
			int tx = (Integer) args[3];
			int ty = (Integer) args[4];
			int cz = (Integer) args[5];
			int w = (Integer) args[6];
			int h = (Integer) args[7];
			String[][] sa = (String[][]) args[8];
			
			// Checked after the casts, because casting null to List does not throw.
			if (FrontendArea.spriteList == null)
			{
				logger.warn("A misbehaving server sent us a null spritelist..."
						+ " We'll deal with it... You deal with them.");
				FrontendArea.spriteList = new LinkedList<>();
			}

			logger.trace("Setting view center to (" + cx + "," + cy
					+ ") and a target to (" + tx + "," + ty + ")");

			GameScreen.drawer.setViewCenter(cx, cy, cz);
			FrontendArea.requestAdjacentAreasIfNeeded(FrontendArea.getCurrentArea());
			// Shifted by the drawer's offsets as read after recentering. For example, tx 12 with
			// offsetX 10 gives 2.
			GameScreen.targeter.setTarget(tx - GameScreen.drawer.offsetX, ty
					- GameScreen.drawer.offsetY);
			GameScreen.targeter.setSize(w, h);

			GameScreen.instance.setContextActions(sa);
		}
		catch (ClassCastException e)
		{
			e.printStackTrace();
			logger.warn("We got: " + Arrays.toString(args));
			// Listeners are not refreshed, but fields assigned before the failing cast keep their
			// new values.
			return;
		}

		FrontendArea.refreshListeners();
	}
}
