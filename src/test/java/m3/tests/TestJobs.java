/*
 * Drives the client through each of its jobs against a GameServer bound to a free loopback port. A
 * Robot presses keys and moves the mouse over the Display window, and pump() steps the current
 * state's loop until a condition holds or ten seconds pass. The tests run in name order and share
 * static state: the server, its accounts, the rat's hit points and the state last entered. title()
 * and inGame() set the screen each test needs, and inGame() logs in afresh each time. A daemon
 * thread records and closes every Swing message box, which expectBox() reads, while expectSaid()
 * reads the game screen's message text.
 */
package m3.tests;

import java.awt.Color;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import eternity.GameState;
import eternity.NextState;

import m3.ClientMain;
import m3.Config;
import m3.ConnectionManager;
import m3.DisplayManager;
import m3.Loader;
import m3.Util;
import m3.game.FrontendArea;
import m3.game.InventoryModel;
import m3.gui.DetailPage;
import m3.gui.SheetDrawer;
import m3.gui.command.MappableAction;
import m3.minimap.MapViewerGUI;
import m3.net.ClientSessionHandler;
import m3.server.GameServer;
import m3.shared.Packet;
import m3.states.GameScreen;
import m3.states.NewCharScreen;
import m3.states.SplashScreen;
import m3.states.TestTileDrawing;
import m3.states.TitleScreen;

import org.apache.mina.core.session.DummySession;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.lwjgl.opengl.Display;
import org.newdawn.slick.thingle.Page;
import org.newdawn.slick.thingle.Widget;

/**
 * Each job of the client, run as a player runs it against the game server
 * stand-in on a loopback port: keys and typing go through the real window.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TestJobs extends M3Test {

	private static GameServer server;
	/**
	 * The server's port; t02 points Config.port elsewhere for a while and then sets it back to
	 * this.
	 */
	private static int port;
	private static Robot robot;
	/**
	 * The state last entered through enter(); pump() and frames() step its loop, and enter() exits
	 * it first.
	 */
	private static GameState current;
	/** What the message boxes said; each is closed as soon as it shows. */
	private static final List<String> boxes = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		// A free port is taken and the client's Config is aimed at it before any test connects.
		port = freePort();
		server = new GameServer();
		server.start(port);
		Config.host = "localhost";
		Config.port = port;
		robot = new Robot();
		// The closer is a daemon thread, so its endless loop does not keep the JVM alive after the
		// run.
		Thread closer = new Thread(TestJobs::closeMessageBoxes);
		closer.setDaemon(true);
		closer.start();
	}

	@AfterClass
	public static void stopServer() {
		// The client disconnects before the server stops, and queued packets are dropped so that
		// none of them reach the next test class.
		ConnectionManager.closeConnection();
		server.stop();
		ClientMain.toProcess.clear();
		// TestMessaging, next in the run, takes the game screen as the message handler, its box empty.
		GameScreen.instance.clear();
		Util.messageHandler = GameScreen.instance;
	}

	@Test
	public void t01StartShowsTheTitlePageConnected() {
		GameState.runJustOnce(new SplashScreen());
		enter(Loader.titleScreen);
		Assert.assertEquals("Successful connection to localhost/127.0.0.1:" + port, statusLabel().getText());
	}

	@Test
	public void t02ReconnectRemovesTheLoginDialogWhileNoServerAnswers() throws IOException {
		// reconnect() is called directly with the screen's own dialog and page, read through
		// field(), which ignores access rules.
		title();
		TitleScreen screen = (TitleScreen) Loader.titleScreen;
		Widget dialog = (Widget) field(screen, "dialog");
		Page page = (Page) field(screen, "page");
		// A newly freed port has no listener, so this reconnect fails and the login widget is
		// removed.
		Config.port = freePort();
		screen.reconnect(dialog);
		Assert.assertNull(page.getWidget("login"));
		Assert.assertEquals("Unable to connect.", statusLabel().getText());
		Config.port = port;
		screen.reconnect(dialog);
		Assert.assertNotNull(page.getWidget("login"));
	}

	@Test
	public void t03NewCharacterChecksItsForm() {
		title();
		NewCharScreen screen = new NewCharScreen();
		enter(screen);
		expectBox(() -> screen.create(null, "carol", "pw", "pw", 0, 0), "Please click on an image for your character.");
		// This click picks an image, so the following checks get past the image message to the
		// sex, experience and password checks.
		screen.mouseClicked(0, DisplayManager.windowWidth / 2 - 100 + 50, DisplayManager.windowHeight / 2 - 95 + 10, 1);
		expectBox(() -> screen.create(null, "carol", "pw", "pw", -1, 0), "Please choose a sex for your character.");
		expectBox(() -> screen.create(null, "carol", "pw", "pw", 0, -1), "Please select how much experience");
		expectBox(() -> screen.create(null, "carol", "pw", "other", 0, 0), "Passwords didn't match. Try again.");
		expectBox(() -> screen.create(null, "carol", "pw", "pw", 1, 2), "Your character carol has been created.");
		// The server keeps its accounts for the whole run, so a second create with the same name
		// is refused.
		expectBox(() -> screen.create(null, "carol", "pw", "pw", 1, 2), "The name carol is already taken.");
		expectBox(() -> ((TitleScreen) Loader.titleScreen).login(null, "carol", "wrong", 0), "Wrong password for carol.");
	}

	@Test
	public void t04PingOnTheTitlePage() {
		title();
		// Only the prefix is matched because the latency number that follows it varies.
		expectBox(() -> ((TitleScreen) Loader.titleScreen).ping(null), "Ping: Latency was: ");
	}

	@Test
	public void t05VoteWithoutABrowserSaysWhereToGo() {
		title();
		expectBox(() -> TitleScreen.openURL("http://www.udevgames.com/vote"), "Unable to open a browser for you.");
	}

	@Test
	public void t06LoginThroughTheTitlePage() {
		title();
		// The server reads this property when a session opens, so the new connection reports 31 as
		// the minimum version; it is cleared afterwards so later connections report 30 again.
		System.setProperty("m3.server.minimumVersion", "31");
		TitleScreen.startConnection();
		pump(() -> Config.minimumVersion == 31);
		System.clearProperty("m3.server.minimumVersion");
		((Page) field(Loader.titleScreen, "page")).getWidget("id").focus();
		// Boxes are cleared before typing so that the version warning checked below can only come
		// from this login.
		boxes.clear();
		type("bob\tpw\t\t\n");
		// The login has succeeded once the game screen takes over as the message handler.
		pump(() -> Util.messageHandler == GameScreen.instance);
		Assert.assertTrue(boxes.contains("You are running client version 30 and Stand-in requires at least 31. Update or proceed at your own risk!"));
		enter(GameScreen.instance);
		pump(() -> GameScreen.instance.getMessageText().contains("Welcome to Reclaimed, bob."));
		// The middle column of the view is the player's x, and a new player stands at the server's
		// spawn, 96.
		Assert.assertEquals(96, GameScreen.drawer.offsetX + GameScreen.tilesWide / 2);
	}

	@Test
	public void t07ArrowKeysMoveThePlayerAndFetchTheAreasAround() {
		inGame();
		int x = GameScreen.drawer.offsetX;
		robot.keyPress(KeyEvent.VK_RIGHT);
		pump(() -> GameScreen.drawer.offsetX > x);
		robot.keyRelease(KeyEvent.VK_RIGHT);
		FrontendArea area = FrontendArea.getCurrentArea();
		// inGame() reset the loaded areas, so both diagonal neighbours must have been fetched
		// after the move.
		pump(() -> FrontendArea.getAreaAt(area.x - 1, area.y - 1) != null && FrontendArea.getAreaAt(area.x + 1, area.y + 1) != null);
	}

	@Test
	public void t08TalkAndTypedCommandsUntilEscape() {
		inGame();
		// The first Enter opens the text input, and the second sends "hello"; the reply carries
		// the test login's name, "test".
		type("\nhello\n");
		expectSaid(null, "test says: hello");
		type("/score\n");
		// A fresh login stands at the spawn, so /score gives position 96, 96.
		expectSaid(null, "Position: 96, 96");
		type("\n");
		robot.keyPress(KeyEvent.VK_ESCAPE);
		robot.keyRelease(KeyEvent.VK_ESCAPE);
		expectSaid(() -> type("w"), "Playing now:");
	}

	@Test
	public void t09MainPageActionsAreAnswered() {
		inGame();
		expectSaid(() -> click("Who is playing now?"), "Playing now:");
		expectSaid(() -> click("Command List"), "Commands:");
		// A fresh player has no target yet, so the server refuses to dig.
		expectSaid(() -> click("Dig"), "Click on a tile first.");
	}

	@Test
	public void t10ClickingATileTargetsItWithContextActions() {
		inGame();
		// The rat stands one tile east and one south of the spawn.
		target(1, 1);
		pump(() -> !DetailPage.context.actions.isEmpty());
		expectSaid(() -> click("Examine"), "You see a rat.");
	}

	@Test
	public void t11BuildPagesChangeTheTargetTile() {
		inGame();
		target(0, 1);
		click("Build Walls/Floors");
		Assert.assertEquals(DetailPage.build, GameScreen.instance.activeDetailPage);
		expectSaid(() -> click("Build Stone Wall"), "You build.");
		Assert.assertEquals(21, tileAt(96, 97));
		click("Back");
		click("Select Object to Build");
		Page page = (Page) field(GameScreen.instance, "mainUIPage");
		pump(() -> page.getWidget("listWidget") != null);
		// Item 1 of the server's buildables is the Chair, and its tile is 161.
		page.getWidget("ChooseBuildable-1").setBoolean("selected", true);
		// the Select button, bottom right in the 390x370 dialog centred over the map
		int right = 8 + (GameScreen.tilesWide * 40 + 8 + 390) / 2, bottom = 8 + (GameScreen.tilesHigh * 40 + 8 + 370) / 2;
		expectSaid(() -> mouseClick(right - 30, bottom - 15), "You will build a Chair.");
		expectSaid(() -> click("Build Chair"), "You build a Chair.");
		Assert.assertEquals(161, tileAt(96, 97));
	}

	@Test
	public void t12InventoryItemsAreSelectedDroppedAndUsed() {
		inGame();
		click("Inventory ->");
		expectSaid(() -> click("Use"), "Please click on an item first.");
		GameScreen.instance.mouseClicked(0, GameScreen.invDrawer.offXpx + 5, GameScreen.invDrawer.offYpx + 5, 1);
		Assert.assertNull("an empty slot selects nothing", InventoryModel.getSelectedItem());
		// The stone lies two tiles east and three north of the spawn.
		target(2, -3);
		expectSaid(() -> click("Get (G)"), "You pick up the stone.");
		pump(() -> InventoryModel.inventoryModel.size() == 1);
		GameScreen.instance.mouseClicked(0, GameScreen.invDrawer.offXpx + 5, GameScreen.invDrawer.offYpx + 5, 1);
		Assert.assertEquals("stone", InventoryModel.getSelectedItem().name);
		// The stone's quantity is 1, so dropping one leaves none and the item leaves the
		// inventory.
		expectSaid(() -> click("Drop One"), "You drop the stone.");
		pump(() -> InventoryModel.inventoryModel.size() == 0);
		Assert.assertNull(InventoryModel.getSelectedItem());
		// Back returns to the main page, whose action names the later tests click.
		click("Back");
	}

	@Test
	public void t13ServerDialogsSendTheChosenCommand() {
		inGame();
		Page page = (Page) field(GameScreen.instance, "mainUIPage");
		click("Help");
		pump(() -> field(GameScreen.instance, "popupDialog") != null);
		expectSaid(() -> GameScreen.instance.dialogResponse("RequestCommandList"), "Commands:");
		Assert.assertNull(field(GameScreen.instance, "popupDialog"));
		click("Quest List");
		pump(() -> page.getWidget("listWidget") != null);
		// With no quest selected, the selection replaces the list with a popup.
		GameScreen.instance.dialogSelection(page.getWidget("listWidget"));
		Assert.assertNull("the popup replaces the list", page.getWidget("listWidget"));
		Assert.assertNotNull(field(GameScreen.instance, "popupDialog"));
		click("Quest List");
		pump(() -> page.getWidget("listWidget") != null);
		page.getWidget("Quest-0").setBoolean("selected", true);
		expectSaid(() -> GameScreen.instance.dialogSelection(page.getWidget("listWidget")), "Find the lost stone");
	}

	@Test
	public void t14CombatShowsTheTurnOrderUntilTheFightEnds() {
		inGame();
		target(1, 1);
		// The rat's hit points live on the server for the whole run. From 10, each hit does 3 plus
		// hp mod 3, so the hits are 4, 3 and 3 and the third attack kills it.
		expectSaid(() -> click("Attack"), "Turn order:");
		Assert.assertTrue((Boolean) field(GameScreen.class, "inCombat"));
		// The names are padded to 11 characters ("test" plus 7 spaces, "rat" plus 8); a hit does 3
		// or 4 damage and a bite does 1 or 2.
		Assert.assertTrue(GameScreen.instance.getMessageText().matches("(?s).*\ntest {7}hits {2}[34]\nrat {8}bites {2}[12]\n.*"));
		expectSaid(() -> click("Attack"), "Turn order:");
		expectSaid(() -> click("Attack"), "The rat dies.");
		pump(() -> !(Boolean) field(GameScreen.class, "inCombat"));
	}

	@Test
	public void t15MapShowsTheAreaAndItsNeighboursAndFollows() {
		inGame();
		FrontendArea area = FrontendArea.getCurrentArea();
		pump(() -> FrontendArea.getAreaAt(area.x + 1, area.y + 1) != null && FrontendArea.getAreaAt(area.x - 1, area.y - 1) != null);
		click("Map");
		try {
			// The map is copied into an RGB image so that its pixels can be read as plain RGB. At
			// one pixel per tile it covers 3 by 3 areas of 64, and pixel (96, 96) is the spawn, on
			// grass.
			BufferedImage map = new BufferedImage(192, 192, BufferedImage.TYPE_INT_RGB);
			map.getGraphics().drawImage((java.awt.Image) field(field(MapViewerGUI.class, "terrainMap"), "mapImage"), 0, 0, null);
			Assert.assertEquals(new Color(0, 205, 0).getRGB(), map.getRGB(64 + 32, 64 + 32));
			for (int x = 0; x < 3; x++)
				for (int y = 0; y < 3; y++)
					Assert.assertNotEquals(Color.black.getRGB(), map.getRGB(x * 64 + 5, y * 64 + 7));
			target(0, 1);
			// The channel goes on tile (96, 97); the map is expected to show it, after a move, at
			// pixel (96, 97).
			expectSaid(() -> click("Dig Channel"), "You dig a channel.");
			ConnectionManager.move((byte) 7);
			pump(() -> field(field(MapViewerGUI.class, "g"), "buffer") instanceof BufferedImage
					&& ((BufferedImage) field(field(MapViewerGUI.class, "g"), "buffer")).getRGB(64 + 32, 64 + 33) == new Color(0, 0, 0x33).getRGB());
		} finally {
			((Window) field(MapViewerGUI.class, "mapFrame")).dispose();
		}
	}

	@Test
	public void t16QuitAndNetworkErrorsEndTheClient() {
		inGame();
		// a tile change lands in its own area, west of zero too; one for an area not loaded is passed over
		receive("Area", -1, 0, 0, new short[64 * 64]);
		receive("TileChange", -1, 5, 0, (short) 7);
		// x = -1 and y = 5 fall in area (-1, 0) at column 63 and row 5, which is index 63 + 5 * 64
		// = 383.
		Assert.assertEquals(7, FrontendArea.getAreaAt(-1, 0).matrix[63 + 5 * 64]);
		// x = 576 lies in area 9, which is not loaded; the call must pass without an error.
		receive("TileChange", 64 * 9, 5, 0, (short) 7);
		ClientMain.failed = false;
		// In testing mode, ending the client only sets ClientMain.failed, so the flag is reset
		// before each check that expects it.
		new ClientSessionHandler().exceptionCaught(new DummySession(), new IOException("reset"));
		Assert.assertTrue(ClientMain.failed);
		Assert.assertTrue(GameScreen.instance.getMessageText().contains("A network error has occured:\nreset"));
		ClientMain.failed = false;
		type("/quit\n");
		// The server answers /quit with CloseYourConnection, and that ends the client.
		pump(() -> ClientMain.failed);
		ClientMain.failed = false;
		// The connection is closed by now, so this send is expected to end the client.
		ConnectionManager.send("Who", (Object) null);
		Assert.assertTrue(ClientMain.failed);
		ClientMain.failed = false;
	}

	@Test
	public void t17F2OnTheTitlePageDrawsTheTestMap() {
		title();
		SheetDrawer gameDrawer = GameScreen.drawer;
		// The drawer is cleared while F2 is held and put back in the finally block, whatever the
		// outcome.
		GameScreen.drawer = null;
		try {
			robot.keyPress(KeyEvent.VK_F2);
			// The condition never holds, so the loop steps until the NextState thrown for F2
			// leaves it, or the ten seconds run out.
			pump(() -> false);
		} catch (NextState next) {
			Assert.assertTrue(next.nextState instanceof TestTileDrawing);
			Assert.assertEquals(0, (int) FrontendArea.getCurrentArea().wsID);
			GameState.runJustOnce(next.nextState);
		} finally {
			robot.keyRelease(KeyEvent.VK_F2);
			GameScreen.drawer = gameDrawer;
		}
	}

	// ///////////////////////////////// helpers

	private static void title() {
		// The title screen is entered only when it is not current already, so back-to-back title
		// tests keep one connection.
		if (current != Loader.titleScreen) {
			enter(Loader.titleScreen);
		}
	}

	/** A new player logged in with the test login, standing at the spawn, in a client that knows no area yet. */
	private static void inGame() {
		// The title screen is always entered again; leaving the game screen through enter() closes
		// the old connection, so testLogin() starts a new session.
		enter(Loader.titleScreen);
		FrontendArea.resetLoadedAreas();
		((TitleScreen) Loader.titleScreen).testLogin(null);
		pump(() -> Util.messageHandler == GameScreen.instance);
		enter(GameScreen.instance);
		pump(() -> GameScreen.instance.getMessageText().contains("Welcome"));
	}

	/** Enters the state; a player who leaves the game leaves the server too. */
	private static void enter(GameState state) {
		// The old state is exited before the connection is closed, and the connection is closed
		// only when the game screen is the one being left.
		if (current != null) {
			current.exitState();
		}
		if (current != null && current == GameScreen.instance) {
			ConnectionManager.closeConnection();
		}
		current = state;
		state.enterState();
	}

	/** Runs the game loop until done, at most ten seconds. */
	private static void pump(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before each step, so when it already holds, the loop is not
		// stepped at all.
		while (!done.getAsBoolean()) {
			Assert.assertTrue("timed out", System.currentTimeMillis() < end);
			current.loopStep();
		}
	}

	private static void frames(long millis) {
		// The loop keeps running for a set time, so the window sees each press and release from
		// the Robot in separate frames.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			current.loopStep();
		}
	}

	/** The server's packet, as the network thread hands it on, run by the game loop. */
	private static void receive(String command, Object... data) {
		new ClientSessionHandler().messageReceived(new DummySession(), new Packet(command, data));
		// Stepping stops once ClientMain.toProcess is empty, which the test takes as the packet
		// having been handled.
		pump(ClientMain.toProcess::isEmpty);
	}

	private static void expectBox(Runnable action, String text) {
		// Older boxes are cleared so that only one opened by this action can match, and it is
		// matched by prefix.
		boxes.clear();
		action.run();
		pump(() -> boxes.stream().anyMatch(box -> box.startsWith(text)));
	}

	private static void expectSaid(Runnable action, String text) {
		if (action != null) {
			// The message text is cleared first so that old text cannot match; with a null action
			// the method only waits.
			GameScreen.instance.clear();
			action.run();
		}
		pump(() -> GameScreen.instance.getMessageText().contains(text));
	}

	/** Types on the keyboard, into the game window. */
	private static void type(String text) {
		// The pointer is placed inside the game window, 400 by 300 pixels from its corner, before
		// any key is pressed.
		robot.mouseMove(Display.getX() + 400, Display.getY() + 300);
		for (char c : text.toCharArray()) {
			// A newline is sent as Enter and a tab as Tab; each other character gets its extended
			// key code.
			int key = c == '\n' ? KeyEvent.VK_ENTER : c == '\t' ? KeyEvent.VK_TAB : KeyEvent.getExtendedKeyCodeForChar(c);
			robot.keyPress(key);
			frames(40);
			robot.keyRelease(key);
			frames(40);
		}
	}

	/** Clicks with the mouse, in the game window. */
	private static void mouseClick(int x, int y) {
		robot.mouseMove(Display.getX() + x, Display.getY() + y);
		frames(60);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		frames(60);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		frames(60);
	}

	/** Clicks the button of the action with this name, as the game screen's page does. */
	private static void click(String name) {
		// The pages are searched in the order values() gives them, and the first action with a
		// matching name wins; its id goes to command(), as a button would send it.
		for (DetailPage page : DetailPage.values())
			for (MappableAction action : page.actions)
				if (name.equals(action.name)) {
					GameScreen.instance.command(String.valueOf(action.getID()));
					return;
				}
		Assert.fail("no action " + name);
	}

	/** Clicks the map tile at this distance from the player. */
	private static void target(int dx, int dy) {
		// The map starts 8 pixels in, tiles are 40 pixels wide, and the player stands in the
		// middle tile. The 5 extra pixels put the click inside the tile.
		GameScreen.instance.mouseClicked(0, 8 + 40 * (GameScreen.tilesWide / 2 + dx) + 5, 8 + 40 * (GameScreen.tilesHigh / 2 + dy) + 5, 1);
	}

	private static int tileAt(int x, int y) {
		pump(() -> true);
		// For (96, 97), the area is (1, 1) and the index is 32 + 33 * 64 = 2144; integer division
		// fits only coordinates of zero or more.
		return FrontendArea.getAreaAt(x / 64, y / 64).matrix[x % 64 + y % 64 * 64];
	}

	private static Widget statusLabel() {
		return (Widget) field(TitleScreen.class, "status_label");
	}

	private static Object field(Object owner, String name) {
		try {
			// A Class owner means a static field. Only fields declared by that exact class are
			// found, and a failed lookup fails the test.
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static int freePort() throws IOException {
		// Port 0 lets the system choose a port; the socket is closed on return, so nothing listens
		// there until the server binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static void closeMessageBoxes() {
		Set<Window> seen = new HashSet<Window>();
		while (true) {
			for (Window window : Window.getWindows()) {
				// The seen set records each dialog once, even while its dispose is still waiting
				// on the event thread.
				if (window instanceof JDialog && window.isShowing() && seen.add(window)) {
					// The first component of the content pane is taken to be the JOptionPane that
					// holds the message.
					boxes.add(String.valueOf(((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage()));
					SwingUtilities.invokeLater(window::dispose);
				}
			}
			try {
				// The thread polls every 20 ms, and an interrupt ends it.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
