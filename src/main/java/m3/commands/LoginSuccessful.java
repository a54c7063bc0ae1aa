/*
 * Finishes login: it checks that the current area is known, warns about an outdated client, then
 * redirects messages to the game screen and switches to it.
 */
package m3.commands;

import eternity.GameState;

import m3.Config;
import m3.Util;
import m3.command.CommandIF;
import m3.game.FrontendArea;
import m3.states.GameScreen;

import org.apache.log4j.Logger;

/**
 * Login was successful, and we need to initialize the Game Screen.
 */
public class LoginSuccessful implements CommandIF
{
	public static Logger logger = Logger.getLogger(LoginSuccessful.class);
	
	@Override
	public void execute(Object[] args)
	{
		// Stops before any state switch, leaving the user on the current screen with only the
		// warning.
		if (FrontendArea.getCurrentArea() == null)
		{
			Util.messageHandler
					.appendText("WARNING: The server failed to tell us what "
							+ "area we are in. We are unable to continue!");
			return;
		}
		
		if (Config.VERSION < Config.minimumVersion)
		{
			Util.messageHandler.appendText("You are running client version "
					+ Config.VERSION + " and " + Config.name + " requires " 
					+ "at least " + Config.minimumVersion  + ". Update or " 
					+ "proceed at your own risk!");
		}
		
		// Output is redirected before the state change, so later text goes to the game screen.
		Util.messageHandler = GameScreen.instance;
		GameState.inject(GameScreen.instance);
	}
}
