/*
 * Shows a logo centred on a white background while the game loads, then hands over to the title
 * screen. The constructor loads the logo, can draw once, and runs the whole game load, so loading
 * is finished before the first update. That first update throws NextState to move to the loader's
 * title screen.
 */
package m3.states;

import eternity.NextState;
import eternity.TickLimitedState;

import m3.DisplayManager;
import m3.Loader;
import m3.gui.MsgBox;

import org.apache.log4j.Logger;
import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

public class SplashScreen extends TickLimitedState{

	public static Logger logger = Logger.getLogger(TickLimitedState.class);
	public static Image splashLogo;

	public SplashScreen(){
		this(true);
	}
	
	public SplashScreen(boolean drawPage){
		super(1/60.0);
		try{
			splashLogo = new Image("graphics/splash.png");
		} catch (SlickException e) {
			logger.warn(e);
		}
		if(drawPage)
			drawWrapped();
		
		try {
			Loader.loadGame();
		} catch (Throwable e) {
			MsgBox.createMsgBox("Fatal error occured on startup: " + e.toString());
			System.exit(1);
		}
	}
	
	public void draw(){
		DisplayManager.g().setBackground(Color.white);
		DisplayManager.g().clear();
		// Integer centring: an 800-wide window and a 200-wide logo give x = 300.
		int x = (DisplayManager.windowWidth-splashLogo.getWidth())/2;
		int y = (DisplayManager.windowHeight-splashLogo.getHeight())/2;
		splashLogo.draw(x,y);
	}
	
	public void update(){
		super.update();
		nextState();
	}

	private void nextState() {
		logger.trace("State created.");
		throw new NextState(Loader.titleScreen);
	}
	
}
