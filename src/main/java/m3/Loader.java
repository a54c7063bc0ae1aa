package m3;

import eternity.GameState;

import m3.command.Parseable;
import m3.states.SplashScreen;
import m3.states.TitleScreen;

import org.apache.log4j.Logger;
import org.lwjgl.Sys;
import org.newdawn.slick.Music;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.openal.SoundStore;

/**
 * Loads the display and the game resources at startup.
 */
public class Loader {
  public static Logger logger = Logger.getLogger(Loader.class);
  
  public static GameState titleScreen;

  /**
   * After the display is setup on the OS we then call this that makes the
   * title screen frame and everything else for startup.
   */
  public static void loadGame() {
    try {
      // A music failure is logged and startup goes on without music.
      SoundStore.get().init();
      // Started so the music can play on startup
      logger.info("Loading music....");
      // Loaded as streamed, which is why TickLimitedState.update calls Music.poll.
      Music music = new Music("music/music.ogg", true);
      logger.info("Music loaded, playing....");
      music.play();
      logger.info("Music started.");
    } catch (SlickException e) {
      logger.fatal("Problem with music.", e);
    }

    ClientMain.logger.debug("Making a title screen");
    // Built once and reused on later calls.
    if (titleScreen == null) {
      titleScreen = new TitleScreen();
    }

    ClientMain.logger.debug("Loading commands");
    Parseable.loadParser();
  }

  /**
   * Load the display and other needed libraries for rendering. 
   */
  static void loadDisplay() throws SlickException {
    // The display must exist before any state runs. runStates returns only when a state ends
    // without a successor.
    ClientMain.logger.info("lwjgl version: " + Sys.getVersion());
    ClientMain.logger.debug("No keyboard = " +
        Boolean.getBoolean("org.lwjgl.opengl.Display.nokeyboard"));

    // start the display dialog
    DisplayManager.init();
    // Start with a splash screen
    GameState.runStates(new SplashScreen());
  }
}
