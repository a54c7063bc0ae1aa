/*
 * Forwards the whole argument array unchanged to the inventory model's static setter.
 */
package m3.commands;

import m3.command.CommandIF;
import m3.game.InventoryModel;

import org.apache.log4j.Logger;

/**
 * Sets the contents of the inventory
 */
public class Inventory implements CommandIF
{
	public static Logger logger = Logger.getLogger(Inventory.class);
	
	@Override
	public void execute(Object[] args)
	{
		InventoryModel.setInventory(args);
		
	}
}
