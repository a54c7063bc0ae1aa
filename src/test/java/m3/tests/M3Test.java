/*
 * Base for display tests: each test runs in testing mode with logging and display set up, and
 * fails afterwards if a fatal error was flagged.
 */
package m3.tests;

import m3.ClientMain;
import m3.DisplayManager;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.newdawn.slick.SlickException;

public class M3Test {

	@Before
	public void before(){
		ClientMain.testing = true;
		ClientMain.failed = false;
		ClientMain.configureLogging();
		try {
			DisplayManager.init();
		} catch (SlickException e) {
			Assert.fail(e.toString());
		}
	}
	
	@After
	public void after(){
		if(ClientMain.failed)
			Assert.fail("Failed due to fatal error");
	}
	
}
