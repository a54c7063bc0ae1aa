/*
 * Broadcasts player status updates from the server to registered listeners, passing the raw
 * argument array to each.
 */
package m3.commands;

import java.util.LinkedList;
import java.util.List;

import m3.command.CommandIF;
import m3.game.StatusUpdatedListener;

import org.apache.log4j.Logger;

/**
 * Updates the status of the player.
 */
public class UpdateStatus implements CommandIF
{
	public static Logger logger = Logger.getLogger(UpdateStatus.class);
	
	@Override
	public void execute(Object[] args)
	{
		UpdateStatus.updateStatus(args);
	}

	private static List<StatusUpdatedListener> listeners = new LinkedList<StatusUpdatedListener>();

	public static void addStatusListener(StatusUpdatedListener listener)
	{
		// Duplicates are skipped, so a listener registered twice is called once per update.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeStatusListener(StatusUpdatedListener listener)
	{
		listeners.remove(listener);
	}

	public static void updateStatus(Object[] args)
	{
		// Listeners run in registration order. Adding or removing one during this loop would make
		// the iterator throw.
		for (StatusUpdatedListener listener : listeners)
			listener.updateStatus(args);
	}
}
