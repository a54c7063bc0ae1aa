/*
 * Checks that text sent through Util.messageHandler reaches a plugged-in handler, and that after a
 * game screen is created, appended text shows up in that screen's message text.
 */
package m3.tests;

import eternity.GameState;

import m3.ClientMain;
import m3.Util;
import m3.game.FrontendArea;
import m3.states.GameScreen;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Test;

public class TestMessaging extends M3Test {

	public static Logger logger = Logger.getLogger(ClientMain.class);
	
	@Test
	public void TestMessageHandler(){
		TestMessageHandler mh = new TestMessageHandler();
		Util.messageHandler = mh;
		Assert.assertNotNull(Util.messageHandler);
		Util.messageHandler.appendText("Test");
		Assert.assertEquals("Test", mh.lastText);
	}

	@Test
	public void GameScreenMessageHandler(){
		FrontendArea.createTestMap();
		GameScreen.createGameScreen(false);
		Assert.assertNotNull(GameScreen.instance);
		// The check expects the appended text in the screen's message text after one run, with
		// surrounding whitespace trimmed.
		Util.messageHandler.appendText("Test");
		GameState.runJustOnce(GameScreen.instance);
		Assert.assertEquals("Test", GameScreen.instance.getMessageText().trim());
	}
	
}
