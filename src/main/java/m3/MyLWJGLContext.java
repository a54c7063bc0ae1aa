/*
 * Thingle context whose input handlers read the shared InputManager.input, so GUI widgets and game
 * states poll one Slick Input; Thingle's log messages and errors go to log4j at info level.
 */
package m3;

import org.apache.log4j.Logger;
import org.newdawn.slick.thingle.internal.ThinletInputListener;
import org.newdawn.slick.thingle.internal.lwjgl.InputHandler;
import org.newdawn.slick.thingle.internal.lwjgl.LWJGLContext;
import org.newdawn.slick.thingle.spi.ThingleInput;

public class MyLWJGLContext extends LWJGLContext {

  public static Logger logger = Logger.getLogger(MyLWJGLContext.class);

  /**
   * @param width
   *            The width of the display
   * @param height
   *            The height of the display
   */
  public MyLWJGLContext(int width, int height) {
    super(width, height);
  }

  public ThingleInput createInput(ThinletInputListener l) {
    // InputManager.init must already have run, otherwise the handler is given a null Input.
    InputHandler handler = new InputHandler(l);
    handler.setInput(InputManager.input);
    return handler;
  }

  public void log(String message) {
    logger.info(message);
  }

  public void log(Throwable t) {
    logger.info(t);
  }

  public void log(String message, Throwable t) {
    logger.info(message, t);
  }
}
