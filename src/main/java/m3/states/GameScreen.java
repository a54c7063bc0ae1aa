/*
 * Runs the main in-game screen as a single shared state. It draws the map through a layered tile
 * drawer, a side detail area from a Thingle XML page, and an inventory grid. Mouse clicks pick map
 * targets, which are sent to the server, or select inventory slots. Each tick it sends held keys
 * to the actions of the active detail page, the always page and the context page, while Return or
 * slash switches a command line whose text is sent to the server. Dialogs are built as XML strings
 * and parsed into the page. Actions must be set up before makePage, because makePage turns each
 * page's action list into buttons.
 */
package m3.states;

import eternity.TickLimitedState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m3.ConnectionManager;
import m3.DisplayManager;
import m3.InputManager;
import m3.Logging;
import m3.Util;
import m3.commands.BuildableDialogList;
import m3.commands.UpdateStatus;
import m3.game.FrontendArea;
import m3.game.InventoryModel;
import m3.game.StatusUpdatedListener;
import m3.gui.DetailPage;
import m3.gui.GameActions;
import m3.gui.MessageHandler;
import m3.gui.SheetDrawer;
import m3.gui.command.ClickAction;
import m3.gui.command.MappableAction;
import m3.gui.command.SendAction;
import m3.gui.drawer.ColorDrawer;
import m3.gui.drawer.InventoryDrawer;
import m3.gui.drawer.SpriteListDrawer;
import m3.gui.drawer.TargetDrawer;
import m3.gui.drawer.TileFromFrontendDrawer;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.thingle.Page;
import org.newdawn.slick.thingle.Widget;
import org.newdawn.slick.thingle.internal.lwjgl.ColorWrapper;
import org.newdawn.slick.thingle.spi.ThingleException;

/**
 * Manages the main game drawing. 
 */
public class GameScreen extends TickLimitedState implements MessageHandler, StatusUpdatedListener {

	public static Logger logger = Logger.getLogger(GameScreen.class);

	private static final int MAIN_DRAW_OFFSET = 8;
	
	/**
	 * These start at the full-size grid and are overwritten in the constructor for the small
	 * screen; they size the map drawer and every dialog panel.
	 */
	public static int tilesWide = 18; // working 18x15 
	public static int tilesHigh = 15; // small 16x13
	/**
	 * Puts the detail area 18 pixels right of the map grid's width; it is recomputed in the
	 * constructor because tilesWide can change there.
	 */
	private static int DETAIL_DRAW_OFFSET_X =  18 + SheetDrawer.TILE_SIZE*tilesWide;
	private static int DETAIL_DRAW_OFFSET_Y =  MAIN_DRAW_OFFSET;

	public static final int MOVE_REPEAT = 10;

	/**
	 * The map drawer; mouseClicked adds its offsetX/offsetY to local tile coordinates to get
	 * global map coordinates.
	 */
	public static SheetDrawer drawer;
	public static SheetDrawer invDrawer;

	/**
	 * Set only by createGameScreen, which builds at most one instance.
	 */
	public static GameScreen instance = null;

	/**
	 * Chooses between the title image and the combat icon in draw.
	 */
	private static boolean inCombat = false;
	public static Image background;
	public static Image title;
	public static Image combatIcon;

	/**
	 * While true, held and released keys are not sent to actions, and Return runs the typed text
	 * instead of opening the command line.
	 */
	private static boolean textEntry = false;

	public static TargetDrawer targeter;
	public static TargetDrawer invTargeter;
	
	/**
	 * Background colours for the command line: WHITE while typing, DARK otherwise.
	 */
	public static final ColorWrapper DARK = new ColorWrapper(40,40,40);
	public static final ColorWrapper WHITE = new ColorWrapper(255,255,255);

	private Page mainUIPage; // The main menu page.
	
	/**
	 * Looked up by name in makePage and null until then, so any method that uses them needs
	 * makePage to have run.
	 */
	private Widget messageBox, commandEntry, desktop, mainPanel, buildPanel, inventoryPanel, contextPanel, combatPanel, popupDialog;
	private Widget hpBar, mpBar;

	public static AngelCodeFont haloFontHuge;
	public static AngelCodeFont haloFont23Black;
	/**
	 * Decides which panel is visible, whether inventory clicks are handled, and which page's
	 * actions get held keys in update.
	 */
	public DetailPage activeDetailPage;
		
///////////////////////
	// Creation
	/////////////////////

	/** private because this is a singleton */
	private GameScreen(boolean smallScreen) {
		super(1.0 / 60.0); // one tick per sixtieth of a second
		
		/* Add use of smaller sized display */
		if (smallScreen) {
			tilesWide = 16;
			tilesHigh = 13;
			UIXML = "uixml/smallGamescreen.xml";
		}
		// Must come after the small-screen switch and before invDrawer is built, because the
		// inventory grid is placed at this offset.
		DETAIL_DRAW_OFFSET_X = 18 + SheetDrawer.TILE_SIZE*tilesWide;

		// A missing font file is reported through Logging.fatal rather than thrown.
		try {
			Image image = new Image("graphics/halo.png", false, Image.FILTER_NEAREST );
			haloFontHuge = new AngelCodeFont("graphics/halo.fnt", image );
			Image image23 = new Image("graphics/halo23.png", false, Image.FILTER_NEAREST );
			haloFont23Black = new AngelCodeFont("graphics/halo23.fnt", image23 );
		} catch (SlickException slickException) {
			Logging.fatal("font failure: "+ slickException.toString());
		}

		// The map drawer gets a tile layer, the targeter and a sprite layer; the targeter is kept
		// in a static field so mouseClicked can move it.
		drawer = new SheetDrawer(tilesWide, tilesHigh, MAIN_DRAW_OFFSET, MAIN_DRAW_OFFSET);
		targeter = new TargetDrawer(drawer);
		drawer.addLayer(new TileFromFrontendDrawer(drawer));
		drawer.addLayer(targeter); 
		drawer.addLayer(new SpriteListDrawer(drawer));

		int diagXOffset = 280;
		int diagYOffset = 400;
		// A 7 by 10 grid placed at the detail offset, to the right of the map.
		invDrawer = new SheetDrawer(7, 10, DETAIL_DRAW_OFFSET_X, DETAIL_DRAW_OFFSET_Y); // Might take an offset.
		invTargeter = new TargetDrawer(invDrawer, SheetDrawer.TILE_SIZE, SheetDrawer.TILE_SIZE);
		invDrawer.addLayer(new ColorDrawer(invDrawer, diagXOffset, diagYOffset + 80, new Color(255,255,255,192)));
		invDrawer.addLayer(invTargeter);
		invDrawer.addLayer(new InventoryDrawer(invDrawer, InventoryModel.inventoryModel)); // This depends on both of the prior two lines.
		// InventoryModel gets the same targeter that the inventory drawer layers, so selection
		// changes made by the model show on screen.
		InventoryModel.setTargeter(invTargeter);
		
		GameActions.init();
		
		// load these in
		try {
			if (smallScreen) {
				background = new Image("graphics/backgroundSmall.png");
			} else {
				background = new Image("graphics/background.png");
			}
			title = new Image("graphics/title.png");
			combatIcon = new Image("graphics/combat.png");
		} catch (SlickException e) {
			logger.warn(e);
		}
		
		// All action sets are registered before makePage, because mapActions reads each page's
		// action list to create its buttons.
		GameActions.setupUniversalActions();
		
		GameActions.setupMainPageActions();
		GameActions.setupBuildActions();
		GameActions.setupInventoryActions();
		makePage();
		// Needs mainPanel, buildPanel and inventoryPanel, which makePage has just looked up.
		setActiveDetailPage( DetailPage.main ); // setup happens in GameActions init.
	}

	@Override
	public void mouseClicked(final int button, final int x, final int y,
			final int clicks) {
		logger.info("Mouse click at mouse coords: "+x+", "+y);
		// Both drawers get every click; each ClickAction gets tile coordinates relative to its
		// drawer, so only the drawer under the click is expected to fire its callback.
		drawer.click(button, x, y, clicks, new ClickAction() {

			@Override
			public void doAction(int localX, int localY) {
				/////////////////////////////////////////////
				// Put here what to do on a mouse click.
				// The arguments are coordinates local to the mousable section. (0,0) is it's upper left corner.
				logger.info("Click on gamescreen at local tile coords: ("+localX+", "+localY+")");
				// The targeter is placed in local tile coordinates, while the server gets global
				// map coordinates made by adding the drawer offset.
				targeter.setTarget(localX, localY);
				targeter.setSize(1,1); // may be able to alter for multitile
				int globalX = localX + drawer.offsetX;
				int globalY = localY + drawer.offsetY;
				ConnectionManager.sendSetTarget(globalX, globalY); 
				logger.info("  Click selected global tile ("+globalX+", "+globalY+")");				
			}

		});
		
		// This callback returns early unless the inventory page is active, on top of
		// setActiveDetailPage enabling invDrawer only for that page.
		invDrawer.click(button, x, y, clicks, new ClickAction() {
			
			@Override
			public void doAction(int localX, int localY) {
				if (activeDetailPage != DetailPage.inventory) return;
				logger.info("Click on inventory at local inventory coords: ("+localX+", "+localY+")");
				
				// Unlike the map, the inventory targeter and InventoryModel both get the
				// offset-added coordinates.
				int globalY = localY + invDrawer.offsetY;
				int globalX = localX + invDrawer.offsetX;
				// If select returns true the slot gets the highlight, otherwise the highlight is
				// turned off, so a failed pick leaves nothing marked.
				boolean selected = InventoryModel.select(globalX, globalY);
				if (selected) {
					invTargeter.setTarget(globalX, globalY);
				} else {
					invTargeter.targetOff();
				}
			}
		});
	}


	/**
	 * Shows at most one of the three panels; for example, DetailPage.build makes only buildPanel
	 * visible and disables the inventory drawer, and context or always hides all three.
	 */
	public void setActiveDetailPage(DetailPage activeDetailPage) {
		logger.info("Setting active detail page to "+activeDetailPage);
		this.activeDetailPage = activeDetailPage;
		
		mainPanel.setBoolean("visible", activeDetailPage == DetailPage.main);
		buildPanel.setBoolean("visible", activeDetailPage == DetailPage.build);
		inventoryPanel.setBoolean("visible", activeDetailPage == DetailPage.inventory);

		invDrawer.setEnabled(activeDetailPage == DetailPage.inventory);
		
		scrollToBottom();
	}

	/**
	 * Only the first call builds the screen; later calls ignore their smallScreen argument.
	 */
	public static void createGameScreen( boolean smallScreen) {
		if (instance == null) {
			instance = new GameScreen(smallScreen);
		}
	}

	/**
	 * Called by the Thingle action "command('id')" that mapActions writes into each button; an id
	 * with no registered action does nothing.
	 */
	public void command(String id) {
		MappableAction action = GameActions.getClickAction(id);
		if (action == null) return;
		logger.info("From a click, invoking "+action.name);
		action.doAction();
	}

	//////////////////////
	// Methods unique to this game screen.
	////////////////////

	private void remapMainPanel() {
		mainPanel.removeChildren();
		mapActions(DetailPage.main, mainUIPage, mainPanel);
		scrollToBottom();
	}

	//////////////////////
	// Begin Standard UI support
	////////////////////	
	/** Init the main UI page. */
	@Override
	protected void makePage() {
		// Each panel is filled with its buttons right after it is looked up; a failure anywhere in
		// the try is only logged, leaving later widgets null.
		try {
			mainUIPage = new Page(UIXML, this);
			mainUIPage.setTheme(DisplayManager.getTheme());
			mainUIPage.setDrawDesktop(false);

			commandEntry = mainUIPage.getWidget("commandEntry");
			messageBox = mainUIPage.getWidget("messageBox");
			mainPanel = mainUIPage.getWidget("mainPanel");
			mapActions(DetailPage.main, mainUIPage, mainPanel);
			buildPanel = mainUIPage.getWidget("buildPanel");
			mapActions(DetailPage.build, mainUIPage, buildPanel);
			inventoryPanel = mainUIPage.getWidget("inventoryPanel");
			mapActions(DetailPage.inventory, mainUIPage, inventoryPanel);
			
			contextPanel = mainUIPage.getWidget("contextPanel");
			mapActions(DetailPage.context, mainUIPage, contextPanel);
			
			combatPanel = mainUIPage.getWidget("combatPanel");
			hpBar = mainUIPage.getWidget("hpBar");
			mpBar = mainUIPage.getWidget("mpBar");
			popupDialog = mainUIPage.getWidget("popup");
			desktop = mainUIPage.getWidget("desktop");
			
			logger.debug("pages made");
			if (mainPanel == null) {
				Logging.fatal("did not find the mainPanel.");
			}
		} catch (Exception e) {
			logger.warn("Thingle: ", e);
		} 
		// The command line and message box are needed by setTextEntry and every message method, so
		// a missing one is reported as fatal.
		if (messageBox==null || commandEntry==null) {
			Logging.fatal("Did not get widgets from page.");
		}
		setTextEntry(false);

		mainUIPage.layout();
	}
	
	/** 
	 * Map the various actions into an already created panel. Clear this panel first.
	 * @param dp the page whose actions are mapped
	 * @param uiPage the page used to parse the generated xml
	 * @param w the panel the widgets are added to
	 */
	private void mapActions(DetailPage dp, Page uiPage, Widget w) {		
		// Each action adds one widget. An action named BLANK adds an empty label of the same width
		// as a spacer. Otherwise it adds a button whose text is the name followed by the key name
		// in parentheses when the action has a key.
		for (MappableAction action : dp.actions) {
			try {
				Widget button;
				if (action.name.equals("BLANK")) {
					String uiXMLSegment = "<label width='180' height='20' />";
					logger.info("XML for page "+dp.toString()+": "+uiXMLSegment);
					button = uiPage.parse(uiXMLSegment, this);
				} else {
					// Name, action and text are escaped because they sit inside quoted attributes;
					// after the XML parser unescapes them, the action becomes the script call
					// command('id').
					String uiXMLSegment = "<button name='"+xmlEscape(action.name)+
					"' action=\""+xmlEscape("command('"+action.getID()+"')")+"\"  text='"+xmlEscape(action.name+(action.hasKey()? " ("+action.getKeyName()+")" : "")) +"'  font='bold' "+
					"weightx='2' type='normal' halign='left' width='180' valign='top'/>";
					logger.info("XML for page "+dp.toString()+": "+uiXMLSegment);
					button = uiPage.parse(uiXMLSegment, this);
				}
				w.add(button);
			} catch (ThingleException e) {
				logger.fatal("Fail to parse generated xml.", e);
				Logging.fatal(e.toString());
			}
		}
		// Lays out the page again so the newly added widgets get sizes and positions.
		uiPage.layout();
	}

	/**
	 * Switches the command line between typing mode, where it is editable, white, focused and
	 * empty, and idle mode, where it is empty, read-only and dark. Setting the current value again
	 * only logs a warning and repeats the same steps.
	 */
	public void setTextEntry(boolean ent) {
		if (textEntry == ent) {
			logger.warn("Setting text Entry to "+ent+" when it already is.");
		}
		textEntry = ent;
		if (ent) {
			commandEntry.setColor("background", WHITE);
			commandEntry.focus();
			commandEntry.setText("");
			commandEntry.setBoolean("editable", ent );
		} else {
			commandEntry.setText("");
			commandEntry.setBoolean("editable", ent );
			commandEntry.setColor("background", DARK);
		}
		mainUIPage.clearFocus();
	}

	/**
	 * Clears earlier mouse, control and key records so presses from the previous state do not act
	 * here. It also needs a current FrontendArea, since the map draws from it.
	 */
	@Override
	public void enterState() {
		super.enterState();
		InputManager.input.clearMousePressedRecord();
		InputManager.input.clearControlPressedRecord();
		InputManager.input.clearKeyPressedRecord();
		if (FrontendArea.getCurrentArea() == null) {
			Logging.fatal("Need to load areas and set a center before making a game screen!");
		}
	
		// Registers this screen to receive text messages and status updates.
		Util.messageHandler = this;
		UpdateStatus.addStatusListener(this);
		setTextEntry(false);
		mainUIPage.enable();
	}

	@Override
	public void exitState() {
		super.exitState();
		mainUIPage.disable();
	}

	////////////////////////////////////
	// LWJGL Stuff
	////////////////////////////////////
	@Override
	public void update() {
		// When the command line is idle, each held key is sent to the matching actions of the
		// active page, the always page and the context page, with the tick count.
		super.update();

		// kind of Hackish, but works.
		commandEntry.focus();
		
		if (!textEntry) { // don't remain active if user wants to type.
			keyHeldActions( activeDetailPage.actions);
			keyHeldActions(DetailPage.always.actions);
			keyHeldActions(DetailPage.context.actions);
		}
	}

	/**
	 * Polls the live keyboard state rather than events, so an action fires on every tick its key
	 * stays down.
	 */
	private void keyHeldActions(List<MappableAction> actions) {
		for (MappableAction token : actions) {
			if (Keyboard.isKeyDown(token.getKey())) {
				token.keyHeld(ticks);
			}
		}
	}

	/**
	 * Calls keyReleased on every action in the list bound to this key code, so two actions sharing
	 * a key both get it.
	 */
	private void keyReleasedActions(List<MappableAction> actions, int key) {
		for (MappableAction token : actions) {
			if (key == token.getKey()) {
				token.keyReleased();
			}
		}
	}

	@Override
	public void keyPressed(int key, char c) {
		if (textEntry && key == Keyboard.KEY_ESCAPE) {
			setTextEntry(false);
		}
		if (key == Keyboard.KEY_RETURN ||
				(!textEntry && key == Keyboard.KEY_SLASH)) {
			if (textEntry) {
				// process the text that is in the commandEntry, this is an action
				String commandText = commandEntry.getText();
				logger.info("Entered a command: " + commandText );
				execute( commandText );
				// Disable input

				logger.info("Disabling input" );
				setTextEntry(false);

				// Stop input
				InputManager.input.consumeEvent();
				scrollToBottom();
				return;
			} else {
				// here is where we switch modes
				logger.info("enabling input cause you hit return and it used to be disabled");
				setTextEntry(true);

				// Stop input
				InputManager.input.consumeEvent();

				// Puts "/" in the line with the caret after it, so the user continues straight
				// into a command name.
				if (key == Keyboard.KEY_SLASH) {
					commandEntry.setText("/");
					commandEntry.setCaret(1);
					scrollToBottom();
				}
			}
		}

	}

	@Override
	public void keyReleased(int key, char c) {
		// Goes through every DetailPage, not just the active one, so an action still gets its
		// release after the page has changed while its key was down.
		if (!textEntry) {
			DetailPage actionSets[] = DetailPage.values();
			for (DetailPage set : actionSets) {
				keyReleasedActions( set.actions, key);
			}
		}
	}
	
	/**
	 * Empty text is ignored. A leading slash is removed; otherwise "say " is put in front. The
	 * text is split at the first space. For example, "/give bob 5" sends command "give" with "bob
	 * 5", "hello there" sends "say" with "hello there", and "/quit" sends "quit" with null.
	 */
	private void execute( String text) {
		if (text.equals("")) {
			return;
		}

		logger.info("Going to act on the text: "+ text);

		String textCommand;

		// If there is a /, then remove the command and act on what's left.
		// Else send a command to the server to speak to the region.
		if (text.startsWith("/")) {
			textCommand = text.substring(1);
		} else {
			textCommand = "say " + text; 
		}

		String[] parts = textCommand.split(" ", 2);
		// Right now, the command is the first part, and any extras
		// are in the second part. For unrecognized commands, what
		// would be done? Send the whole thing as a command and let
		// the server sort it out.
		if (parts.length == 1) {
			ConnectionManager.send(parts[0], null);
		} else {
			ConnectionManager.send(parts[0], parts[1]);
		}

	}

	//////////////////////////////////////
	// Drawing methods
	////////////////////////////////////	

	@Override
	public void draw() {
		// Drawing order is background, then the title or combat icon (not on the inventory page),
		// the map, the UI page, and the inventory grid drawn over the page.
		super.draw();
		background.draw();

		if (activeDetailPage != DetailPage.inventory) { // quick hack for now
			if (!inCombat) {
				title.draw(DETAIL_DRAW_OFFSET_X+4,8 + 62f);
			} else {
				combatIcon.draw(DETAIL_DRAW_OFFSET_X+14,8 + 12f);
			}
		}
		drawer.render(ticks);
		mainUIPage.render();
		
		invDrawer.render(ticks);
		
	}

	/** Set If you are in combat */
	public void setCombatStatus(boolean in) {
		inCombat = in;
		combatPanel.setBoolean("visible", in);
		scrollToBottom();
	}

	//////////////////////////////////////
	// MessageHandler Methods
	//////////////////////////////////////


	/** Displays text. */
	public void appendText(final String text) {
		// Each call adds one line, because a newline is appended after the text.
		messageBox.setText( messageBox.getText() + text + "\n");
		scrollToBottom();
	}

	/**
	 * Lays out the page before setting the message box scroll, so the scroll uses the updated
	 * content size.
	 */
	private void scrollToBottom() {
		mainUIPage.layout();
		messageBox.setScroll(-1.0f, 1.0f);
	}

	/**
	 * Empties the message log and resets its scroll.
	 */
	public void clear() {
		messageBox.setText("");
		scrollToBottom();
	}

	public String getMessageText() {
		return messageBox.getText();
	}

	/**
	 * Default page path, which the constructor replaces on small screens before makePage reads it.
	 */
	private String UIXML = "uixml/gamescreen.xml";

	/**
	 * Keys given to context actions in order, one per accepted entry.
	 */
	private static final int keys[] = new int[] {
		Keyboard.KEY_1,
		Keyboard.KEY_2,
		Keyboard.KEY_3,
		Keyboard.KEY_4, };

	/**
	 * Sets the context actions to match the list provided.
	 */
	public void setContextActions(final String[][] actions) {
		// Each non-null entry is read as a label, then two more values that SendAction takes, so
		// entries need at least three elements. Because each entry takes the next key from keys,
		// at most four entries can be given.
		if (actions == null) {
			logger.error("Invalid set of actions: " + actions);
			return;
		}
		
		// Quick check for no change.
		///
		int i = 0;
		ArrayList<SendAction> newActions = new ArrayList<SendAction>();
		for (String[] entry : actions) {
			if (entry == null || entry[0] == null) continue;
			
			newActions.add( new SendAction(entry[0], keys[i++], entry[1], entry[2]));
		}
		// The set counts as changed if the sizes differ or any new args value is missing among the
		// old ones. For example, old args [a, b] and new [b, a] count as unchanged, and so does a
		// label change with the same args. Each old action is cast to SendAction, so the context
		// list must hold only SendActions.
		boolean different = false;
		if (newActions.size() != DetailPage.context.actions.size()) different = true;
		for (SendAction newAction : newActions) {
			boolean found = false;
			for (MappableAction oldOne : DetailPage.context.actions) {
				if (newAction.args.equals( ((SendAction) oldOne).args )) found = true;
			}
			if (!found) different = true;
		}
		if (!different) return;

		// The context list is refilled through GameActions.addAction, then the panel is rebuilt
		// from that list.
		DetailPage.context.actions.clear();
		for (SendAction action : newActions) {
			GameActions.addAction(action, DetailPage.context);
		}
		contextPanel.removeChildren();
		mapActions(DetailPage.context, mainUIPage, contextPanel);
		scrollToBottom();
	}

	/**
	 * A one-button dialog whose "close" value makes dialogResponse just close it.
	 */
	public void popup(final String message) {
		HashMap<String, String> okMap = new HashMap<String, String>();
		okMap.put("Close", "close");
		dialog( message, okMap);
	}
	
	/**
	 * Clears popupDialog so makeDialog knows no dialog is open, and consumes the event so the
	 * closing click or key is not handled again.
	 */
	public void closePopup() {
		popupDialog.remove();
		popupDialog = null; // this follows the same logic as a good cleanup handler..
		scrollToBottom();

		// Stop input
		InputManager.input.consumeEvent();
	}
	
	/** this may need a safety ensuring it's only called by things created with dialog. */
	public void dialogResponse(String value) {
		if (value.equalsIgnoreCase("close")) {
			closePopup();
		} else {
			executeHashMapFormatCommand(value);
			closePopup();
		}
	}
		
	/**
	 * Splits at dashes into a command and one parameter. For example, "buy-sword" sends "buy" with
	 * "sword", while "a-b-c" sends "a" with "b" and drops "c".
	 */
	private void executeHashMapFormatCommand(String value) {
		String[] split = value.split("-");
		String command = split[0];
		if (split.length == 1) {
			ConnectionManager.send(command);
		} else {
			String param = split[1];
			ConnectionManager.send(command, param);
		}
	}
	
	/**
	 * The outer panel is as large as the map area plus 8 pixels. There is one column for a spacer
	 * label plus one per option, so all buttons share the bottom row, and the text spans them all.
	 * Button order follows HashMap iteration, which is not defined.
	 */
	public void dialog(final String message, HashMap<String, String> options) {
		StringBuffer dialogXML = new StringBuffer();
		
		int width = tilesWide * SheetDrawer.TILE_SIZE + 8;
		int height = tilesHigh * SheetDrawer.TILE_SIZE + 8;
		
		int columns = options.size() + 1;
		
		dialogXML.append("\t<panel width='"+width+"' height='"+height+"'>"); // Outer panel
		dialogXML.append("\t<dialog top='4' left='4' bottom='4' right='4'  gap='4' columns='"+columns+"' border='true' background='#FFFFFF' ");
		dialogXML.append("\t\twidth='390' height='320' halign='center' valign='center' weightx='1' weighty='1'>");
		dialogXML.append("\t\t<textarea text=\""+xmlEscape(message)+"\" colspan='"+columns+"' " +
				"weightx='10' weighty='10' wrap='true'/>");
		dialogXML.append("\t\t");
		dialogXML.append("<label weightx='5' weighty='1'/>");
		for (String option : options.keySet()) {
			String value = options.get(option);
			String action = "dialogResponse('"+value+"')";
			dialogXML.append("\t\t<button text='"+xmlEscape(option)+"' type='default' font='bold' action=\""+
			xmlEscape(action)+"\" halign='right' valign='bottom'/>");
		}

		dialogXML.append("\t</dialog></panel>");
		makeDialog(dialogXML.toString());
	}
	
	/**
	 * Returns its input with the five XML special characters replaced by entities; String.valueOf
	 * turns null into "null" rather than throwing.
	 */
	private static String xmlEscape(String s) {
		String text = String.valueOf(s);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Any open dialog is closed first, so only one is on screen at a time. The new one is added at
	 * index 0 of the desktop.
	 */
	private void makeDialog(String dialogXML) {
		if (popupDialog != null) {
			closePopup();
		}
		
		logger.trace("XML: "+dialogXML);
		try {
			popupDialog = mainUIPage.parse(dialogXML, this);
			desktop.add(popupDialog,0);
			popupDialog.focus();
			scrollToBottom();
			popupDialog.focus();
		} catch (ThingleException e) {
			logger.fatal("Fail to parse generated xml.", e);
			Logging.fatal(e.toString());
		} catch (IllegalArgumentException e) {
			logger.fatal("Fail to parse generated xml.", e);
			Logging.fatal(e.toString());
		}
	}
	
	// Woo! finally! the "advanced" dialog handler, with a list widget and all!
	public void dialogList(final String message, HashMap<String, String> options, String actionName) {
		StringBuffer dialogXML = new StringBuffer();
		
		int width = tilesWide * SheetDrawer.TILE_SIZE + 8;
		int height = tilesHigh * SheetDrawer.TILE_SIZE + 8;
		
		dialogXML.append("\t<panel width='"+width+"' height='"+height+"'>"); // Outer panel
		dialogXML.append("\t<dialog top='4' left='4' bottom='4' right='4'  gap='4' columns='3' border='true' background='#FFFFFF' ");
		dialogXML.append("\t\twidth='390' height='370' halign='center' valign='center' weightx='1' weighty='1'>");
		dialogXML.append("\t\t<label text=\""+xmlEscape(message)+"\""+" colspan='3' " +
				"weightx='10' weighty='10' />");
		dialogXML.append("\t\t<list name='listWidget' perform=\"" +xmlEscape(actionName)+ "(listWidget)\" weightx='10' weighty='100' colspan='3'>");
		for (String option : options.keySet()) {
			String value = options.get(option);
			dialogXML.append("\t\t<item text='"+xmlEscape(option)+"' name =\""+xmlEscape(value)+"\"/>");
		}
		dialogXML.append("</list>");
		dialogXML.append("<label weightx='5' weighty='1'/>");
		dialogXML.append("<button text='Cancel' type='default' font='bold' action=\"dialogResponse('Close')\" halign='right' valign='bottom'/>");
		dialogXML.append("<button text='Select' type='default' font='bold' action=\"" +xmlEscape(actionName)+ "(listWidget)\" halign='right' valign='bottom'/>");
		dialogXML.append("\t</dialog></panel>");
		makeDialog(dialogXML.toString());
	}
	
	/**
	 * Takes the selected item's toString() as a dash-separated command value. With nothing
	 * selected it opens a popup, which, through makeDialog, closes the list dialog first.
	 */
	public void dialogSelection(Widget listW) {
		logger.info("Selection has occured!");
		
		Widget itemW = listW.getSelectedWidget();
		
		if (itemW == null) {
			popup("You didn't select anything.");
			return;
		}
		
		String value = itemW.toString();
		logger.info("List item: " + value);

		executeHashMapFormatCommand(value);
		closePopup();
	}
	
	/**
	 * Runs dialogSelection first, which sends the command and closes the dialog, then reads the
	 * same selection again. It sets the build name to each buildables key whose value matches the
	 * selection, and rebuilds the main panel so the new name shows.
	 */
	public void buildableDialogSelection(final Widget listW) {
		dialogSelection(listW);
		
		Widget itemW = listW.getSelectedWidget();
		
		if (itemW == null) {
			popup("You didn't select anything.");
			return;
		}
		
		String value = itemW.toString();
		if (value == null) return;
		for (Map.Entry<String, String> e : BuildableDialogList.buildables.entrySet()) {
			if (e.getValue().equals(value)) {
				GameActions.setBuildName( e.getKey() );
				remapMainPanel();
			}
		}
	}

	/**
	 * Reads indexes 1 to 4 as HP value, HP maximum, MP value and MP maximum, so p needs at least
	 * five elements; index 0 is not used here.
	 */
	public void updateStatus(Object[] p) {
		hpBar.setString("value", ""+p[1]);
		hpBar.setString("maximum", ""+p[2]);
		mpBar.setString("value", ""+p[3]);
		mpBar.setString("maximum", ""+p[4]);
	}
}
