/*
 * Shows the character creation screen: a background image, a Thingle form page and a 5 by 4 sprite
 * selector grid near the window center. Clicking a grid tile moves the targeter and stores the
 * tile's index. The form's create callback checks that a tile, a sex and an experience level were
 * chosen before sending the new character to the server, and cancel goes back to the title screen.
 */
package m3.states;

import eternity.GameState;
import eternity.TickLimitedState;

import m3.ConnectionManager;
import m3.DisplayManager;
import m3.Loader;
import m3.gui.MsgBox;
import m3.gui.SheetDrawer;
import m3.gui.drawer.PlayableSpriteSelector;
import m3.gui.drawer.TargetDrawer;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.thingle.Page;
import org.newdawn.slick.thingle.Widget;
import org.newdawn.slick.thingle.spi.ThingleException;

public class NewCharScreen extends TickLimitedState {
	public static Image openingScreen;
	private Page page;
	
	private SheetDrawer sd;
	private TargetDrawer targeter;
	private int imageSelectorOffX, imageSelectorOffY;
	private static final int selectorWidth = 5;
	private static final int selectorHeight = 4;
	/**
	 * -1 means no sprite has been clicked yet; create refuses to proceed until it changes.
	 */
	private int selectedTile = -1;
	
	public NewCharScreen() {
		super(1.0 / 60.0); // one tick per sixtieth of a second
		logger.debug("contructing title screen");
		
		try {
			openingScreen = new Image("graphics/loginBack.jpg");
		} catch (SlickException e) {
			logger.warn(e);
		}

		// Puts the grid origin 100 pixels left of and 95 pixels above the window center.
		imageSelectorOffX = DisplayManager.windowWidth / 2 - 100;
		imageSelectorOffY = DisplayManager.windowHeight / 2 - 95;
		
		sd = new SheetDrawer(selectorWidth,selectorHeight,imageSelectorOffX,imageSelectorOffY);
		targeter = new TargetDrawer(sd);
		sd.addLayer(targeter);
		sd.addLayer(new PlayableSpriteSelector(sd));
		
		makePage();
		logger.debug("page made");
	}
	
	/** Init a page */
	@Override
	protected void makePage() {		
		try {
			page = new Page("uixml/newChar.xml", this);
			page.setTheme(DisplayManager.getTheme());
			page.setDrawDesktop(false);
		} catch (ThingleException e) {
			logger.warn("Thingle: ", e );
		} 
	}

	/**
	 * Called by Thingle..
	 * @param page
	 */
	public void init(Page page) {
		this.page = page;
	};

	/**
	 * Thingle calls this with the form values; -1 for sex or experience means not chosen. The
	 * checks run in order and stop at the first missing choice, and sex is sent as a byte.
	 */
	public void create(Widget button, String sname, String spword, String password2, int sex, int experience) {
		if (selectedTile == -1) {
			MsgBox.createMsgBox("Please click on an image for your character.");
			return;
		}
		if (sex == -1) {
			MsgBox.createMsgBox("Please choose a sex for your character.");
			return;
		}
		if (experience == -1) {
			MsgBox.createMsgBox("Please select how much experience you have with these sorts of game. This customizes the level of help provided to you.");
			return;
		}
		ConnectionManager.sendNewCharacter(sname, spword, password2, (byte) sex, experience, selectedTile);
	}
	
	public void cancel(Widget button) {
		// Go back to login.
		GameState.inject( Loader.titleScreen );
	}
	
	@Override
	public void enterState() {
		super.enterState();
		page.enable();
	}
	
	@Override
	public void exitState() {
		super.exitState();
		page.disable();
	}
	
	////////////////////////////////////
	// LWJGL Stuff
	////////////////////////////////////
	
	@Override
	public void draw() {
		super.draw();
		openingScreen.draw();
		page.render();
		sd.render(ticks);
	}
	
	@Override
	public void mouseClicked(final int button, final int x, final int y, final int clicks) {
		logger.info("Mouse click at: "+x+", "+y);
	
		// The sign of the raw offset is checked instead of the tile number, because integer
		// division truncates toward zero, so a click a few pixels left of the grid would still
		// give tile column 0.
		int tileX = (x-imageSelectorOffX) / SheetDrawer.TILE_SIZE;
		int tileY = (y-imageSelectorOffY) / SheetDrawer.TILE_SIZE;
		if (x-imageSelectorOffX < 0 || y-imageSelectorOffY < 0
				|| tileX >= selectorWidth || tileY >= selectorHeight) {
			return;
		}
		
		targeter.setTarget(tileX, tileY);
		// Row-major index: tile (2, 1) gives 2 + 1*5 = 7, with indexes from 0 to 19.
		selectedTile = tileX + tileY*selectorWidth;
		logger.info("  Click selected tile ("+tileX+", "+tileY+") which is tile number "+selectedTile);
	}
}
