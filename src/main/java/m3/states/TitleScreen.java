/*
 * Login screen drawn over a background image, with widgets built from a Thingle page that gets
 * this object as its handler. Entering the screen tries to connect and hides the login dialog if
 * that fails; reconnect retries and restores it. The status label and size box are static and set
 * in makePage, so the static startConnection needs a TitleScreen to have been constructed first.
 * Logging in creates the game screen, may switch to the small display mode, then sends the
 * credentials.
 */
package m3.states;

import java.lang.reflect.Method;

import eternity.GameState;
import eternity.NextState;
import eternity.TickLimitedState;

import m3.ConnectionManager;
import m3.DisplayManager;
import m3.InputManager;
import m3.Util;
import m3.commands.Ping;
import m3.gui.MsgBox;

import org.lwjgl.input.Keyboard;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.thingle.Page;
import org.newdawn.slick.thingle.Widget;
import org.newdawn.slick.thingle.spi.ThingleException;

public class TitleScreen extends TickLimitedState {

	private Page page;
	private Widget dialog;
	private static Widget status_label;
	private static Widget size_box;
	/**
	 * Starts true because the page definition contains the dialog; it keeps remove and add from
	 * being applied twice.
	 */
	private boolean loginDialogPresent = true;

	public static Image openingScreen;

    public TitleScreen()
	{
		super(1/60.0);
		logger.debug("constructing title screen");

		try {
			openingScreen = new Image("graphics/loginBack.jpg");
		} catch (SlickException e) {
			logger.warn(e);
		}

		makePage();
		
		logger.debug("  title screen done.");
	}

    @Override
    protected void makePage()
    {
		try {
			page = new Page("uixml/login.xml", this);
			logger.debug("page made");

			page.setTheme(DisplayManager.getTheme());
			page.setDrawDesktop(false);
		} catch (ThingleException e) {
			logger.warn("Thingle: ",e);
		}
		dialog = page.getWidget("login");
		size_box = page.getWidget("size");
		status_label = page.getWidget("status_label");
		// Index 1 of the size box stands for small mode, matching the modeSelected == 1 test in
		// login.
		size_box.setInteger("selected", DisplayManager.smallMode ? 1 : 0);
    }

    @Override
    public void enterState()
    {
    	super.enterState();
		// Messages go through a MsgBox while this screen is active.
		Util.messageHandler = new MsgBox();
		if(!startConnection()){
			page.remove(dialog);
			loginDialogPresent = false;
		}
		page.enable();
		// Clearing the recorded presses keeps input from the previous state from acting on this
		// page.
		InputManager.input.clearMousePressedRecord();
		InputManager.input.clearControlPressedRecord();
		InputManager.input.clearKeyPressedRecord();
    }
    
    @Override
    public void exitState()
    {
    	super.exitState();
    	page.disable();
    }
    
    public void init(Page page)
    {
    	this.page = page;
    }
    
    public void login(Widget widget, String return_id, String return_data, int modeSelected){
    	logger.info("Attempting login with as: "+return_id);
    	// The game screen is created before any resize or login, in small mode when modeSelected
    	// is 1; small mode also sets the display to 944 by 688.
    	GameScreen.createGameScreen(modeSelected == 1);
    	if(modeSelected == 1){
    		try {
				DisplayManager.setDisplayModeAndReinit(944, 688);
			} catch (SlickException e) {
				e.printStackTrace();
			}
    	}
		ConnectionManager.sendLogin(return_id, return_data);
    }

    public void testLogin(Widget widget)
    {
    	login(widget, "test", "test", 0);
    }

    public void newCharacter(Widget widget) {
    	logger.info("New char button.");
        GameState.inject(new NewCharScreen());
    }

    public void ping(Widget widget) {
    	logger.info("Ping button.");
    	Ping.sendPing();
    }

    public void vote(Widget widget) {
    	logger.info("Vote button.");
        openURL("http://www.udevgames.com/vote");
    }
    
	public static void openURL(String url) {
	    // Picks a launcher by OS name; an exception from any branch ends in a message box instead
	    // of propagating.
	    String osName = System.getProperty("os.name");
	    
	    try {
	        if (osName.startsWith("Mac OS")) {
	            // Reflection means the Mac-only class is loaded only at run time on a Mac.
	            Class fileMgr = Class.forName("com.apple.eio.FileManager");
	            Method openURL = fileMgr.getDeclaredMethod("openURL",
	                new Class[] {String.class});
	            openURL.invoke(null, new Object[] {url});
	        } else if (osName.startsWith("Windows"))
	            Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
	        else { //assume Unix or Linux
	            String[] browsers = {
	                "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
	            String browser = null;
	            // Probes each browser with which, in order, and stops at the first that exits with
	            // status 0.
	            for (int count = 0; count < browsers.length && browser == null; count++)
	                if (Runtime.getRuntime().exec(
	                        new String[] {"which", browsers[count]}).waitFor() == 0)
	                    browser = browsers[count];
	            if (browser == null)
	                throw new Exception("Could not find web browser");
	            else
	                Runtime.getRuntime().exec(new String[] {browser, url});
	        }
	    }
	    catch (Exception e) {
	        MsgBox.createMsgBox("Unable to open a browser for you. Please visit http://www.udevgames.com/vote to vote!\n\n"+e.getLocalizedMessage());
	    }
	}

	public void reconnect(Widget widget){
		// The widget passed in is the one removed or re-added, and it is re-added only if an
		// earlier failure removed it.
		if(!startConnection()){
			page.remove(widget);
			loginDialogPresent = false;
		}else{
			if(!loginDialogPresent){
				page.add(widget);
				loginDialogPresent = true;
			}
		}
	}
	
    public void draw()
	{
		openingScreen.draw();
		page.render();
	}

	@Override
	public void update(){
		super.update();
		// Holding F2 switches to the tile drawing test state.
		if(Keyboard.isKeyDown(Keyboard.KEY_F2)){
			throw new NextState(new TestTileDrawing());
		}
	}
	
	@Override
    public void keyReleased(int key, char c) {
    	super.keyReleased(key, c);
    }
    
    /**
     * Tries to make a connection, & returns the status
     * @return connectionStatus (boolean)
     */
    public static final boolean startConnection()
    {
    	status_label.setText("Connecting..");
    	try {
    		ConnectionManager.connect();
    		status_label.setText("Connecting in progress...");
			// The label shows each stage; a wait that reports no connection and any exception both
			// return false, leaving the reason on the label.
			if (ConnectionManager.waitTilConnected()) {
				logger.info("Connection established.");
			} else {
				status_label.setText("Unable to connect.");
				return false;
			}
		} catch (Exception e) {
			status_label.setText("Connection failed: " + e.getMessage());
			return false;
		}
		status_label.setText("Successful connection to "
				+ ConnectionManager.getHostIP());
		return true;
    }
}
