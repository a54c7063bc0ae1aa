/*
 * Smoke tests for each screen: one kind only constructs it, the other runs it once through
 * GameState.runJustOnce. A test passes if nothing throws and, through the base class, no fatal
 * error was flagged.
 */
package m3.tests;

import eternity.GameState;

import m3.ClientMain;
import m3.game.FrontendArea;
import m3.states.GameScreen;
import m3.states.NewCharScreen;
import m3.states.SplashScreen;
import m3.states.TitleScreen;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Test;

public class TestGameStates extends M3Test {

	public static Logger logger = Logger.getLogger(ClientMain.class);

	@Test
	public void makeSplashScreen(){
		Assert.assertNotNull(new SplashScreen());
	}
	
	@Test
	public void runSplashScreen(){
		SplashScreen ss = new SplashScreen();
		Assert.assertNotNull(ss);
		GameState.runJustOnce(ss);
	}
	
	@Test
	public void makeTitleScreen(){
		Assert.assertNotNull(new TitleScreen());
	}
	
	@Test
	public void runTitleScreen(){
		GameState.runJustOnce(new TitleScreen());
	}
	
	@Test
	public void makeNewCharScreen(){
		Assert.assertNotNull(new NewCharScreen());
	}
	
	@Test
	public void runNewCharScreen(){
		GameState.runJustOnce(new NewCharScreen());
	}
	
	@Test
	public void makeGameScreen(){
		GameScreen.createGameScreen(false);
		Assert.assertNotNull(GameScreen.instance);
	}

	@Test
	public void runGameScreen(){
		// The game screen comes from a static factory and is read back from its static instance;
		// the test map is loaded before the single run.
		GameScreen.createGameScreen(false);
		FrontendArea.createTestMap();
		GameState.runJustOnce(GameScreen.instance);
	}

	
}
