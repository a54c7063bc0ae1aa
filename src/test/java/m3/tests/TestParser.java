/*
 * Checks that the parser loads and that a parse invoked by the name TestCommand sets
 * TestCommand.ran.
 */
package m3.tests;

import m3.ClientMain;
import m3.command.Parseable;
import m3.commands.TestCommand;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Test;

public class TestParser extends M3Test {

	public static Logger logger = Logger.getLogger(ClientMain.class);

	@Test
	public void loadParser() {
		Parseable.loadParser();
	}

	@Test
	public void testCommand() {
		// Reset first, since ran is static and an earlier test may have left it set.
		TestCommand.ran=false;
		Parseable.loadParser();
		Assert.assertTrue(!TestCommand.ran);
		Parseable.invokeParse("TestCommand", null);
		Assert.assertTrue(TestCommand.ran);
	}

}
