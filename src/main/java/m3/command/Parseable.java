package m3.command;

import java.util.HashMap;

import m3.Logging;
import m3.commands.Area;
import m3.commands.BuildableDialogList;
import m3.commands.CloseYourConnection;
import m3.commands.CombatUpdate;
import m3.commands.Dialog;
import m3.commands.DialogList;
import m3.commands.Equipped;
import m3.commands.InCombat;
import m3.commands.Inventory;
import m3.commands.LoginSuccessful;
import m3.commands.NewPlayerCreated;
import m3.commands.Ping;
import m3.commands.Popup;
import m3.commands.QueryVersion;
import m3.commands.Score;
import m3.commands.ServerInfo;
import m3.commands.SpriteList;
import m3.commands.TestCommand;
import m3.commands.Text;
import m3.commands.TileChange;
import m3.commands.UpdateStatus;

import org.apache.log4j.Logger;

/**
 * Commands are stored in a HashMap and called based upon the name of the
 * command given by the server.
 */
public class Parseable
{
	/**
	 * Shared by every caller. Nothing here adds or removes commands after loadParser runs.
	 */
	public static Logger logger = Logger.getLogger(Parseable.class);
	
	/**
	 * Keyed by each command class's simple name, so a server command name must match that class
	 * name exactly.
	 */
	private static HashMap<String, CommandIF> parseableCommands = new HashMap<String, CommandIF>();

	private Parseable() {}
	
	/**
	 * Adds a bunch of new classes to load on.
	 */
	public static void loadParser()
	{
		// A new command is only reachable once its class is added to the array below.
		logger.info("Loading Parser...");

		Class<?>[] cs =
		{
				Area.class, CloseYourConnection.class, CombatUpdate.class,
				Equipped.class, InCombat.class, Inventory.class,
				LoginSuccessful.class, NewPlayerCreated.class, Ping.class,
				Popup.class, Score.class, ServerInfo.class, SpriteList.class,
				TestCommand.class, Text.class, UpdateStatus.class,
				Dialog.class, DialogList.class, TileChange.class, 
				QueryVersion.class, BuildableDialogList.class
		};

		try
		{
			for (Class<?> c : cs)
			{
				// Needs a public no-argument constructor. Two classes with the same simple name
				// would leave only the later one.
				parseableCommands.put(c.getSimpleName(),
						(CommandIF) c.newInstance());
			}

		}
		catch (ClassCastException e)
		{
			// The first failure ends the loop, so classes later in the array are never registered.
			logger.warn("Class found is not a Command.", e);
			Logging.fatal(e.toString());
		}
		catch (Throwable e)
		{
			logger.error("Unable to load class because: ", e);
			Logging.fatal(e.toString());
		}
		
		// Only reached when nothing at all was registered.
		if (parseableCommands.size() == 0)
			Logging.fatal("No commands found in the command package!");
	}

	/**
	 * Invokes a command that needs to be parsed.
	 * @param s the command name class name
	 * @param args the parameters
	 */
	public static void invokeParse(String s, Object[] args)
	{
		// An unknown name is logged and dropped, and no command runs.
		CommandIF cif = parseableCommands.get(s);
		if (cif == null)
		{
			logger.error("Missing command <" + s + ">");
			return;
		}

		cif.execute(args);
	}
}
