package m3.gui;

import java.util.ArrayList;

import m3.DisplayManager;
import m3.gui.command.ClickAction;
import m3.gui.drawer.Drawer;
import m3.gui.drawer.WorldSectorDrawer;
import m3.states.GameScreen;

import org.apache.log4j.Logger;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

/**
 * SheetDrawers are a representation of a rectangle on the screen.
 * When M3 wants to put a Picture in a part of the screen, it will usually
 * do so with an instance of this class. It also handles the SpriteSheets.
 * 
 * The actual drawing is handed off to the Drawer layers it stores.
 *
 */
public class SheetDrawer
{
	public static final int TILE_SIZE = 40;
	public static final int TICKS_PER_ANIMATION = 25;
	public static Logger logger = Logger.getLogger(SheetDrawer.class);
	public static SpriteSheet tiles, mobiles, pieces, items;
	/**
	 * width and height are in tiles, offXpx and offYpx in pixels.
	 */
	public int width, height, offXpx, offYpx;

	/**
	 * Top-left tile of the view, in world tiles.
	 */
	public int offsetX, offsetY;

	/** The aggregate of everything that needs to be drawn. */
	private ArrayList<Drawer> drawLayers = new ArrayList<Drawer>();
	private boolean enabled = true;

	/**
	 * Create a SheetDrawer.
	 * 
	 * @param width The width in tiles
	 * @param height The height in tiles
	 * @param offXpx The offset where the main frame starts
	 * @param offYpx The offset where the main frame starts
	 */
	public SheetDrawer(int width, int height, int offXpx, int offYpx)
	{
		try
		{
			SheetDrawer.loadSpriteSheets();
		}
		catch (SlickException e)
		{
			// Construction goes on after a failure, and the sheets may be null.
			logger.fatal("Unable to load tile spritesheet.", e);
		}
		this.width = width;
		this.height = height;
		this.offXpx = offXpx;
		this.offYpx = offYpx;
	}

	public static void loadSpriteSheets() throws SlickException
	{
		// Sheets are static and shared by all drawers; tiles being set is taken to mean all four
		// are loaded.
		if (tiles != null)
			return;

		tiles = new SpriteSheet("graphics/tiles40.png", TILE_SIZE, TILE_SIZE);
		mobiles = new SpriteSheet("graphics/mobs40.png", TILE_SIZE, TILE_SIZE);
		pieces = new SpriteSheet("graphics/pieces40.png", TILE_SIZE, TILE_SIZE);
		items = new SpriteSheet("graphics/items40.png", TILE_SIZE, TILE_SIZE);
	}

	public void setOffset(int x, int y)
	{
		offsetX = x;
		offsetY = y;
		logger.trace("Setting target offset to " + offsetX + ", " + offsetY);
	}

	/**
	 * Draw all layers, translated by this drawer's pixel offset.
	 * 
	 * @param time The tick
	 */
	public void render(long time)
	{
		if (!enabled)
			return;

		DisplayManager.context.getGraphics().translate(offXpx, offYpx);
		for (Drawer d : drawLayers)
			d.render(time);
		// Undoes the translation so drawing after this call is not shifted.
		DisplayManager.context.getGraphics().translate(-offXpx, -offYpx);
	}

	public void addLayer(Drawer sprites)
	{
		drawLayers.add(sprites);
	}

	/**
	 * Center the view on this z-level and location in the world.
	 */
	public void setViewCenter(int x, int y, int z)
	{
		for (Drawer r : drawLayers)
			if (r instanceof WorldSectorDrawer)
				((WorldSectorDrawer) r).setViewCenter(x, y, z);
		// Integer division: with tilesWide 20, centring on x = 7 gives offsetX = -3.
		offsetX = x - GameScreen.tilesWide / 2;
		offsetY = y - GameScreen.tilesHigh / 2;
	}

	public void setEnabled(boolean isSelected)
	{
		enabled = isSelected;
	}

	/** When the GameScreen tells us that the player clicked a given button,
	 * then perform the appropriate action. */
	public void click(int button, int x, int y, int clickCount, ClickAction clickAction)
	{
		// floorDiv makes clicks left of or above the frame negative so they are rejected; plain
		// division would round -1..-39 px to tile 0. 85 px into the frame is tile 2.
		final int tileX = Math.floorDiv(x - offXpx, SheetDrawer.TILE_SIZE);
		final int tileY = Math.floorDiv(y - offYpx, SheetDrawer.TILE_SIZE);
		if (tileX < 0 || tileY < 0 || tileX >= width || tileY >= height)
			return;
		// Tile coordinates are relative to this drawer, from 0 to width - 1 and height - 1.
		clickAction.doAction(tileX, tileY);
	}
}
