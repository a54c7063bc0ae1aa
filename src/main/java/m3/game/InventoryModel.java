/*
 * Holds the player's inventory as a static list of ClientItem plus the selected item, exposed
 * through one shared iterable instance. setInventory rebuilds the list from server data. dropOne
 * and dropAll send the request, ask for a fresh inventory and adjust the local list at once. After
 * each change, fireInventoryUpdate re-binds the selection by itemID or clears it and turns the
 * targeter off, so setTargeter must be called first.
 */
package m3.game;

import java.util.Iterator;
import java.util.LinkedList;

import m3.ConnectionManager;
import m3.Util;
import m3.gui.drawer.InventoryDrawer;
import m3.gui.drawer.TargetDrawer;

import org.apache.log4j.Logger;

/**
 * Represents the inventory of the user and the currently selected item.
 * 
 */
public class InventoryModel implements Iterable<ClientItem>
{
	public static Logger logger = Logger.getLogger(InventoryModel.class);
	/**
	 * Static, so every instance method reads the same list; clearInventory swaps in a new one,
	 * leaving existing iterators on the old list.
	 */
	private static LinkedList<ClientItem> inventory = new LinkedList<ClientItem>();
	public static InventoryModel inventoryModel = new InventoryModel();
	private static ClientItem selected;
	private static TargetDrawer targeter;

	private InventoryModel()
	{
	}

	public int getIDofItem(int position)
	{
		return inventory.get(position).itemID;
	}

	public void printInventory()
	{
		for (ClientItem i : inventory)
			Util.messageHandler.appendText(i.toString());
	}

	public int size()
	{
		return inventory.size();
	}

	/**
	 * Fields are imageID, name, itemID and quantity in that order; a non-numeric number field
	 * throws NumberFormatException.
	 */
	public void addSpriteToInventory(String[] fields)
	{
		final ClientItem item = new ClientItem();
		item.imageID = Integer.parseInt(fields[0]);
		item.name = fields[1];
		item.itemID = Integer.parseInt(fields[2]);
		item.quantity = Integer.parseInt(fields[3]);
		inventory.add(item);
	}

	public void clearInventory()
	{
		inventory = new LinkedList<ClientItem>();
	}

	public static void dropOne(ClientItem i)
	{
		if (i == null)
			return;

		ConnectionManager.dropOne(i.itemID);
		ConnectionManager.requestInventory();
		// The local copy changes at once rather than waiting for the requested inventory: a stack
		// of one is removed, and a quantity of 3 becomes 2.
		if (i.quantity <= 1)
			inventory.remove(i);
		else
			i.quantity--;
		fireInventoryUpdate();
	}

	public static void dropAll(ClientItem i)
	{
		if (i == null)
			return;

		ConnectionManager.drop(i.itemID);
		ConnectionManager.requestInventory();
		inventory.remove(i);
		fireInventoryUpdate();
	}

	/** If our selection was just updated somehow then update it!
	 * Otherwise, if we don't have our old selection, then it's no good. */
	public static void fireInventoryUpdate()
	{
		// Matches by itemID, not by object, because setInventory builds new ClientItem objects;
		// the first match becomes the selection.
		for (ClientItem i : inventory)
			if (selected != null && i.itemID == selected.itemID)
			{
				selected = i;
				return;
			}
		// Also reached when nothing was selected, so targetOff runs on every update that leaves no
		// selection.
		selected = null;
		targeter.targetOff();
	}

	public static void use(ClientItem item)
	{
		if (item == null)
			return;
		ConnectionManager.use(item.itemID);
		ConnectionManager.requestInventory();
	}

	public static void setInventory(Object[] data)
	{
		inventoryModel.clearInventory();
		for (int index = 0; index < data.length; index++)
		{
			// Each element must be a String[]; any other type throws ClassCastException after the
			// list has already been cleared.
			final String[] fields = (String[]) data[index];
			inventoryModel.addSpriteToInventory(fields);
		}
		fireInventoryUpdate();
	}

	public Iterator<ClientItem> iterator()
	{
		return inventory.iterator();
	}

	public ClientItem get(int target)
	{
		return inventory.get(target);
	}

	public static ClientItem getSelectedItem()
	{
		return selected;
	}

	/** Select an item in the inventory with a given viewer-sided slot. */
	public static boolean select(int x, int y)
	{
		// Slots fill row by row: with a VIEWER_WIDTH of 4, slot (1, 2) is index 9. A slot past the
		// viewer or past the end of the list returns false and leaves the selection unchanged.
		int target = x + y * InventoryDrawer.VIEWER_WIDTH;
		if (x >= InventoryDrawer.VIEWER_WIDTH || y >= InventoryDrawer.ITEMS_TO_LIST || target >= inventory.size())
			return false;
		selected = inventoryModel.get(target);
		return true;
	}

	public static void setTargeter(TargetDrawer targeter)
	{
		InventoryModel.targeter = targeter;
	}
}
