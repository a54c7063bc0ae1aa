/*
 * Keeps a client-side cache of 64x64 tile blocks received from the server, keyed by a hash of area
 * coordinates and world sector. The constructor decodes a server object array and registers itself
 * in the shared map. changeTile turns world tile coordinates into an area plus a flat index and
 * patches one tile. requestAdjacentAreasIfNeeded scans the 3x3 neighbourhood of an area and asks
 * the server for any block not yet cached. Lookups without a sector use the current area's, so
 * setCurrentArea must run before getAreaAt(x, y).
 */
package m3.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import m3.ConnectionManager;
import m3.gui.SheetDrawer;
import m3.states.GameScreen;

import org.apache.log4j.Logger;

/**
 * A block of AREA_WIDTH x AREA_HEIGHT tiles on the client, stored as a flat array of tile values
 * and identified by its area coordinates and world sector.
 *
 */
public class FrontendArea
{
	public static Logger logger = Logger.getLogger(FrontendArea.class);
	
	/** The list of all areas we are aware of right now. */
	private static HashMap<Integer, FrontendArea> allLoadedAreas = new HashMap<Integer, FrontendArea>(10);

	/**
	 * Each entry is a sprite record in the array layout read by SpriteRepYOrderSorter;
	 * createTestMap replaces the whole list.
	 */
	public static List<Object[]> spriteList = new LinkedList<Object[]>();
	public static LinkedList<AreaChangeListener> refreshListener = new LinkedList<AreaChangeListener>();

	public Integer x, y;

	public Integer wsID;

	/**
	 * Tiles are indexed as localX + localY * AREA_WIDTH, which is how changeTile writes into it.
	 */
	public short[] matrix;

	public static final int AREA_WIDTH = 64;

	public static final  int AREA_HEIGHT = 64;

	private static FrontendArea currentArea;

	/** Receive area data as a serialized object array from the server and register the area. */
	public FrontendArea(Object[] data)
	{
		// Only ClassCastException is caught; if a later cast fails, the earlier fields stay set
		// but the area is never registered.
		try
		{
			x = (Integer) data[0];
			y = (Integer) data[1];
			wsID = (Integer) data[2];
			matrix = (short[]) data[3];
		}
		catch (ClassCastException e)
		{
			logger.warn("Error receiving a frontend area, server sent it in a format we did not understand. Did the versions change? " + e);
			return;
		}

		allLoadedAreas.put(hash(x, y, wsID), this);
		logger.info("Added area: " + this);
	}

	/**
	 * Data holds world tile x, y, sector and the new short tile. floorDiv and floorMod keep
	 * negative coordinates right: x = -1, y = 70 gives area (-1, 1) and index 63 + 6 * 64 = 447. A
	 * change for an uncached area is dropped.
	 */
	public static void changeTile(Object[] data)
	{
		try
		{
			int x = (Integer) data[0];
			int y = (Integer) data[1];
			int wsID = (Integer) data[2];
			short tile = (Short) data[3];
			FrontendArea area = getAreaAt(Math.floorDiv(x, AREA_WIDTH), Math.floorDiv(y, AREA_HEIGHT), wsID);
			if (area != null)
				area.matrix[Math.floorMod(x, AREA_WIDTH) + Math.floorMod(y, AREA_HEIGHT) * AREA_WIDTH] = tile;
		}
		catch (ClassCastException e)
		{
			logger.warn("Error receiving a changeTile, server sent it in a format we did not understand. Did the versions change? " + e);
		}
	}

	public static void createTestMap()
	{
		createTestMap(GameScreen.drawer);
	}

	/** Make a test area and centre the drawer on it. */
	public static void createTestMap(SheetDrawer drawer)
	{
		createTestArea();
		drawer.setViewCenter(7, 7, 0);
		final ArrayList<Object[]> sprites = new ArrayList<Object[]>();
		sprites.add(new Object[] { 4, 4, 1, 3, "Desc", "Name", 0, (byte) 1, (byte) 1, 1, (byte) 1, (byte) 1 });
		FrontendArea.spriteList = sprites;
	}

	public static void createTestArea()
	{
		short[] tileData = new short[AREA_WIDTH * AREA_HEIGHT];
		// Within the first 960 indices, only the first 15 columns of each row get a random value
		// from 0 to 64; every other tile stays 0.
		for (int index = 0; index < 960; index++)
		{
			if (index % AREA_WIDTH < 15)
				tileData[index] = (short) (Math.random() * 65.);
		}
		// The constructor already registers this area under hash(0, 0, 0), which is
		// Integer.MAX_VALUE; the next line also stores it under key 0.
		final FrontendArea area = new FrontendArea(new Object[] { 0, 0, 0, tileData });
		allLoadedAreas.put(0, area);
	}

	public static void requestAdjacentAreasIfNeeded(FrontendArea center)
	{
		if (center == null)
		{
			logger.warn("We are an area for which we have no information and cannot request adjacents!");
			return;
		}
		// Visits the 3x3 block around center, the center included, in the center's sector; only x
		// and y are passed on to the server.
		for (int x = -1; x < 2; x++)
			for (int y = -1; y < 2; y++)
			{
				final int checkX = center.x + x, checkY = center.y + y, checkZ = center.wsID;
				if (!allLoadedAreas.containsKey(hash(checkX, checkY, checkZ)))
					requestArea(checkX, checkY);
			}
	}

	/**
	 * Ask the server to send over the area at these coordinates.
	 */
	private static void requestArea(int gridx, int gridy)
	{
		logger.info("Requesting area (" + gridx + ", " + gridy + ").");
		ConnectionManager.requestArea(gridx, gridy);
	}

	public static void refreshListeners()
	{
		for (AreaChangeListener r : refreshListener)
			r.refresh();
	}

	public static void addListener(AreaChangeListener listener)
	{
		refreshListener.add(listener);
	}

	public static void resetLoadedAreas()
	{
		// Replaces both collections so that later areas and listeners start from empty;
		// currentArea and spriteList are left as they are.
		refreshListener = new LinkedList<AreaChangeListener>();
		allLoadedAreas = new HashMap<Integer, FrontendArea>(10);
	}

	/**
	 * XORs x with y and z scaled by 991 and 997, then flips the low 31 bits when x is
	 * non-negative. Example: hash(1, 2, 0) = (1 ^ 1982) ^ Integer.MAX_VALUE = 1983 ^ 2147483647 =
	 * 2147481664.
	 */
	public static int hash(int x, int y, int z)
	{
		return (x ^ y * 991 ^ z * 997) ^ (x < 0 ? 0 : Integer.MAX_VALUE);
	}

	/** Get an area at the specified location. The world sector is the current area's. */
	public static FrontendArea getAreaAt(int x, int y)
	{
		// Throws NullPointerException if no current area has been set.
		return getAreaAt(x, y, currentArea.wsID);
	}
	
	public static FrontendArea getAreaAt(int x, int y, int z)
	{
		int hash = hash(x, y, z);
		FrontendArea area = allLoadedAreas.get(hash);
		// A miss is only logged and null is returned, so callers must check the result.
		if (area == null)
			logger.warn("We were told we were in spot (" + x + ", " + y + "), hash = " + hash + " but we have no information about that area.");
		return area;
	}
	
	@Override
	public String toString()
	{
		return "(" + x + ", " + y+") in WS=" + wsID + " hash=" + hash(x, y, wsID);
	}

	public static FrontendArea getCurrentArea()
	{
		return currentArea;
	}

	public static void setCurrentArea(FrontendArea myArea)
	{
		FrontendArea.currentArea = myArea;
	}
}
