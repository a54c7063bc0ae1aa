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
import m3.states.GameScreen;

import org.apache.log4j.Logger;

/** This class could actually be called Game Words, since that is the hierarchy: sentences->words -> verbs.
 * Hierarchical list of actions the player can perform in-game.
 * 
 *
 */
public class GameActions
{
	public static Logger logger = Logger.getLogger(GameActions.class);
	public final static int MOVE_REPEAT = 10;
	private static HashMap<Integer, MappableAction> allActions;
	private static SendAction buildAction;

	public static ClientItem getSelectedItem()
	{
		return InventoryModel.getSelectedItem();
	}

	/** Set up actions that are useful, like movement. */
	public static void setupUniversalActions()
	{
		logger.info("Added universal actions");
		addAction(new MappableAction(205, MOVE_REPEAT)
			{
				public void doAction()
				{
					ConnectionManager.move((byte) 3);
				}
			}, DetailPage.always);
		addAction(new MappableAction(203, MOVE_REPEAT)
			{
				public void doAction()
				{
					ConnectionManager.move((byte) 7);
				}
			}, DetailPage.always);
		addAction(new MappableAction(208, MOVE_REPEAT)
			{
				public void doAction()
				{
					ConnectionManager.move((byte) 5);
				}
			}, DetailPage.always);
		addAction(new MappableAction(200, MOVE_REPEAT)
			{
				public void doAction()
				{
					ConnectionManager.move((byte) 1);
				}
			}, DetailPage.always);
		addAction(new SendAction("Get", 34, "GetAll"), DetailPage.always);
		addAction(new MappableAction(1)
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
		addAction(new MappableAction("Inventory ->", 23, 0)
			{
				public void doAction()
				{
					logger.debug("Setting page to inventory.");
					GameScreen.instance.setActiveDetailPage(DetailPage.inventory);
				}
			}, DetailPage.main);
		
		addAction(new SendAction("Examine Target", 38, "Look"), DetailPage.main);
		addAction(new SendAction("Dig", 32, "Dig"), DetailPage.main);
		addAction(new SendAction("Dig Channel", 35, "Channel"), DetailPage.main);
		addAction(new SendAction("Get (G)", 0, "Get"), DetailPage.main);
		addAction(new MappableAction("Build Walls/Floors", 20, 0)
			{
				public void doAction()
				{
					GameScreen.instance.setActiveDetailPage(DetailPage.build);
				}
			}, DetailPage.main);
		addAction(new SendAction("Select Object to Build", 31, "SelectBuildable"), DetailPage.main);
		buildAction = new SendAction("Build Object", 48, "BuildSelected");
		addAction(buildAction, DetailPage.main);
		addAction(new MappableAction("BLANK", 0, 0)
			{
				@Override
				public void doAction()
				{
				}
			}, DetailPage.main);
		addAction(new SendAction("Who is playing now?", 17, "Who"), DetailPage.main);
		addAction(new SendAction("Quest List", 16, "QuestList"), DetailPage.main);
		addAction(new SendAction("Help", 0, "Help"), DetailPage.main);
		addAction(new SendAction("Command List", 0, "RequestCommandList"), DetailPage.main);
		addAction(new MappableAction("Ping", 25, 0)
			{
				@Override
				public void doAction()
				{
					logger.info("Ping action");
					Ping.sendPing();
				}
			}, DetailPage.main);
		addAction(new SendAction("Attack", 37, "Hit"), DetailPage.main);
		addAction(new MappableAction("Map", 50, 0)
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
		addAction(new MappableAction("Drop All", 30, 0)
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
		addAction(new MappableAction("Drop One", 32, 0)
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
		addAction(new MappableAction("Use", 22, 0)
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
		addAction(new MappableAction("Back", 57, 0)
			{
				@Override
				public void doAction()
				{
					GameScreen.instance.setActiveDetailPage(DetailPage.main);
				}
			}, DetailPage.inventory);
	}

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
		addAction(new MappableAction("Build Mud Brick Wall", 50, 0)
			{
				@Override
				public void doAction()
				{
					ConnectionManager.send("Build", "0");
				}
			}, DetailPage.build);
		addAction(new MappableAction("Build Stone Wall", 31, 0)
			{
				@Override
				public void doAction()
				{
					ConnectionManager.send("Build", "2");
				}
			}, DetailPage.build);
		addAction(new MappableAction("Build Flagstone Floor", 33, 0)
			{
				@Override
				public void doAction()
				{
					ConnectionManager.send("Build", "1");
				}
			}, DetailPage.build);
		addAction(new MappableAction("Build Wood Floor", 17, 0)
			{
				@Override
				public void doAction()
				{
					ConnectionManager.send("Build", "3");
				}
			}, DetailPage.build);
		addAction(new MappableAction("Back", 57, 0)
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
		return allActions.get(Integer.parseInt(classID));
	}

	public static void init()
	{
		allActions = new HashMap<Integer, MappableAction>();
	}

	public static void setBuildName(String objectName)
	{
		buildAction.name = "Build " + objectName;
	}
}
