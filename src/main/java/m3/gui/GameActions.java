/*
 * Builds the table of player actions and sorts them onto detail pages. init must run first to
 * create the ID map. Each setup method then creates MappableAction or SendAction objects and
 * passes them to addAction, which records them by ID and appends them to the list of each page
 * given. Page-switch actions ask GameScreen to change the active page, while most others send a
 * command string through ConnectionManager. getClickAction later finds an action by its numeric
 * ID, and setBuildName renames the build action created on the main page.
 */
package m3.gui;

import java.util.HashMap;

import m3.ConnectionManager;
import m3.Util;
import m3.commands.Ping;
import m3.game.ClientItem;
import m3.game.InventoryModel;
import m3.gui.command.MappableAction;
import m3.gui.command.SendAction;
import m3.minimap.MapViewerGUI;
import m3.shared.Const;
import m3.states.GameScreen;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;

/** This class could actually be called Game Words, since that is the hierarchy: sentences->words -> verbs.
 * Hierarchical list of actions the player can perform in-game.
 * 
 *
 */
public class GameActions
{
	public static Logger logger = Logger.getLogger(GameActions.class);
	public final static int MOVE_REPEAT = 10;
	/**
	 * Created by init; addAction and getClickAction throw NullPointerException before that.
	 */
	private static HashMap<Integer, MappableAction> allActions;
	/**
	 * Set only by setupMainPageActions, which setBuildName depends on.
	 */
	private static SendAction buildAction;

	public static ClientItem getSelectedItem()
	{
		return InventoryModel.getSelectedItem();
	}

	/** Set up actions that are useful, like movement. */
	public static void setupUniversalActions()
	{
		logger.info("Added universal actions");
		// Each arrow key sends one of the four directions with MOVE_REPEAT as its repeat rate;
		// these go on the always page rather than a menu page.
		addAction(new MappableAction(Keyboard.KEY_RIGHT, MOVE_REPEAT)
			{
				public void doAction()
				{
					ConnectionManager.move(Const.DIR_E);
				}
			}, DetailPage.always);
		addAction(new MappableAction(Keyboard.KEY_LEFT, MOVE_REPEAT)
			{
				public void doAction()
				{
					ConnectionManager.move(Const.DIR_W);
				}
			}, DetailPage.always);
		addAction(new MappableAction(Keyboard.KEY_DOWN, MOVE_REPEAT)
			{
				public void doAction()
				{
					ConnectionManager.move(Const.DIR_S);
				}
			}, DetailPage.always);
		addAction(new MappableAction(Keyboard.KEY_UP, MOVE_REPEAT)
			{
				public void doAction()
				{
					ConnectionManager.move(Const.DIR_N);
				}
			}, DetailPage.always);
		addAction(new SendAction("Get", Keyboard.KEY_G, "GetAll"), DetailPage.always);
		// Escape only leaves text entry mode; it sends nothing to the server.
		addAction(new MappableAction(Keyboard.KEY_ESCAPE)
			{
				public void doAction()
				{
					GameScreen.instance.setTextEntry(false);
				}
			}, DetailPage.always);
	}

	/** Add the actions that are always available on the main page. */
	public static void setupMainPageActions()
	{
		logger.info("Added main page actions");
		addAction(new MappableAction("Inventory ->", Keyboard.KEY_I, 0)
			{
				public void doAction()
				{
					logger.debug("Setting page to inventory.");
					GameScreen.instance.setActiveDetailPage(DetailPage.inventory);
				}
			}, DetailPage.main);
		
		addAction(new SendAction("Examine Target", Keyboard.KEY_L, "Look"), DetailPage.main);
		addAction(new SendAction("Dig", Keyboard.KEY_D, "Dig"), DetailPage.main);
		addAction(new SendAction("Dig Channel", Keyboard.KEY_H, "Channel"), DetailPage.main);
		// Sends plain Get, unlike the G key's GetAll, and has no key binding since its key is
		// KEY_NONE.
		addAction(new SendAction("Get (G)", Keyboard.KEY_NONE, "Get"), DetailPage.main);
		addAction(new MappableAction("Build Walls/Floors", Keyboard.KEY_T, 0)
			{
				public void doAction()
				{
					GameScreen.instance.setActiveDetailPage(DetailPage.build);
				}
			}, DetailPage.main);
		addAction(new SendAction("Select Object to Build", Keyboard.KEY_S, "SelectBuildable"), DetailPage.main);
		buildAction = new SendAction("Build Object", Keyboard.KEY_B, "BuildSelected");
		addAction(buildAction, DetailPage.main);
		// Placeholder entry whose action does nothing.
		addAction(new MappableAction("BLANK", Keyboard.KEY_NONE, 0)
			{
				@Override
				public void doAction()
				{
				}
			}, DetailPage.main);
		addAction(new SendAction("Who is playing now?", Keyboard.KEY_W, "Who"), DetailPage.main);
		addAction(new SendAction("Quest List", Keyboard.KEY_Q, "QuestList"), DetailPage.main);
		addAction(new SendAction("Help", Keyboard.KEY_NONE, "Help"), DetailPage.main);
		addAction(new SendAction("Command List", Keyboard.KEY_NONE, "RequestCommandList"), DetailPage.main);
		addAction(new MappableAction("Ping", Keyboard.KEY_P, 0)
			{
				@Override
				public void doAction()
				{
					logger.info("Ping action");
					Ping.sendPing();
				}
			}, DetailPage.main);
		addAction(new SendAction("Attack", Keyboard.KEY_K, "Hit"), DetailPage.main);
		addAction(new MappableAction("Map", Keyboard.KEY_M, 0)
			{
				@Override
				public void doAction()
				{
					MapViewerGUI.create();
				}
			}, DetailPage.main);
	}

	/** Add the actions that are always available in the inventory page. */
	public static void setupInventoryActions()
	{
		logger.info("Added inventory actions");
		// Unlike InventoryModel.dropOne, dropAll and use, these only send the command; they
		// neither request a new inventory nor change the local list.
		addAction(new MappableAction("Drop All", Keyboard.KEY_A, 0)
			{
				@Override
				public void doAction()
				{
					if (getSelectedItem() != null)
						ConnectionManager.send("Drop", "" + getSelectedItem().itemID);
					else
						Util.messageHandler.appendText("Please click on an item first.");
				}
			}, DetailPage.inventory);
		addAction(new MappableAction("Drop One", Keyboard.KEY_D, 0)
			{
				@Override
				public void doAction()
				{
					if (getSelectedItem() != null)
						ConnectionManager.send("DropOne", "" + getSelectedItem().itemID);
					else
						Util.messageHandler.appendText("Please click on an item first.");
				}
			}, DetailPage.inventory);
		addAction(new MappableAction("Use", Keyboard.KEY_U, 0)
			{
				@Override
				public void doAction()
				{
					if (getSelectedItem() != null)
						ConnectionManager.send("Use", "" + getSelectedItem().itemID);
					else
						Util.messageHandler.appendText("Please click on an item first.");
				}
			}, DetailPage.inventory);
		addAction(new MappableAction("Back", Keyboard.KEY_SPACE, 0)
			{
				@Override
				public void doAction()
				{
					GameScreen.instance.setActiveDetailPage(DetailPage.main);
				}
			}, DetailPage.inventory);
	}

	/**
	 * An action added with no pages can only be found by ID. A repeated ID replaces the map entry,
	 * but each page list still gains the new object. Page lists live on the enum constants and
	 * init does not clear them, so running a setup method twice lists its actions twice.
	 */
	public static void addAction(MappableAction action, DetailPage... pages)
	{
		allActions.put(action.getID(), action);
		for (DetailPage page : pages)
		{
			page.actions.add(action);
		}
	}

	/** Add the actions that are available in the build page. */
	public static void setupBuildActions()
	{
		logger.info("Added build actions");
		// The command codes differ from menu order: mud brick wall 0, flagstone floor 1, stone
		// wall 2, wood floor 3.
		addAction(new MappableAction("Build Mud Brick Wall", Keyboard.KEY_M, 0)
			{
				@Override
				public void doAction()
				{
					ConnectionManager.send("Build", "0");
				}
			}, DetailPage.build);
		addAction(new MappableAction("Build Stone Wall", Keyboard.KEY_S, 0)
			{
				@Override
				public void doAction()
				{
					ConnectionManager.send("Build", "2");
				}
			}, DetailPage.build);
		addAction(new MappableAction("Build Flagstone Floor", Keyboard.KEY_F, 0)
			{
				@Override
				public void doAction()
				{
					ConnectionManager.send("Build", "1");
				}
			}, DetailPage.build);
		addAction(new MappableAction("Build Wood Floor", Keyboard.KEY_W, 0)
			{
				@Override
				public void doAction()
				{
					ConnectionManager.send("Build", "3");
				}
			}, DetailPage.build);
		// Space also means Back on the inventory page, and S and M are bound on the main page too,
		// so each key is listed once per page.
		addAction(new MappableAction("Back", Keyboard.KEY_SPACE, 0)
			{
				@Override
				public void doAction()
				{
					GameScreen.instance.setActiveDetailPage(DetailPage.main);
				}
			}, DetailPage.build);
	}

	public static MappableAction getClickAction(String classID)
	{
		// classID must be a decimal action ID; other text throws NumberFormatException, and an
		// unknown ID returns null.
		return allActions.get(Integer.parseInt(classID));
	}

	public static void init()
	{
		allActions = new HashMap<Integer, MappableAction>();
	}

	public static void setBuildName(String objectName)
	{
		// Throws NullPointerException unless setupMainPageActions has run; for example, "Torch"
		// gives "Build Torch".
		buildAction.name = "Build " + objectName;
	}
}
