/*
 * Holds the one Slick Input shared by states and the Thingle context; init creates it once with
 * controllers disabled, and pollInput must come after init.
 */
package m3;

import org.apache.log4j.Logger;
import org.newdawn.slick.Input;

/**
 * Slick input manager class.
 */
public class InputManager {
  public static Logger logger = Logger.getLogger(InputManager.class);
  /**
   * All input is polled together here.
   */
  public static Input input;

  public static void init(int windowWidth) {
    if (input == null) {
      input = new Input(windowWidth);
      Input.disableControllers();
    }
  }

  public static void pollInput() {
    input.poll(DisplayManager.windowWidth, DisplayManager.windowHeight);
  }

}
