/*
 * Creates the LWJGL window and the Slick and Thingle drawing state, all held in static fields.
 * init builds the window once, choosing a smaller size on short desktops. createDisplay sets a
 * mode, creates the display, then setDisplayModeAndReinit applies the windowed mode, turns on
 * vsync, initializes InputManager and builds the Thingle context. InputManager is set up before
 * the context because MyLWJGLContext.createInput passes InputManager.input to its handlers.
 */
package m3;

import java.security.AccessController;
import java.security.PrivilegedAction;

import org.apache.log4j.Logger;
import org.lwjgl.LWJGLException;
import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.PixelFormat;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.opengl.InternalTextureLoader;
import org.newdawn.slick.opengl.renderer.Renderer;
import org.newdawn.slick.opengl.renderer.SGL;
import org.newdawn.slick.thingle.Theme;
import org.newdawn.slick.thingle.Thingle;
import org.newdawn.slick.thingle.internal.lwjgl.LWJGLContext;
import org.newdawn.slick.thingle.internal.lwjgl.SlickGraphics;
import org.newdawn.slick.thingle.spi.ThingleGraphics;

public class DisplayManager {
  public static Logger logger = Logger.getLogger(DisplayManager.class);
  public static LWJGLContext context;
  private static Theme theme;
  public static int windowWidth;
  public static int windowHeight;

  protected static DisplayMode targetDisplayMode;
  public static SGL GL = Renderer.get();

  /** Are we running in small mode? */
  public static boolean smallMode = false;

  public static ThingleGraphics graphics() {
    return context.getGraphics();
  }

  public static Graphics g() {
    // Casts the context's graphics to SlickGraphics; before init has run, context is null and this
    // throws.
    return ((SlickGraphics) context.getGraphics()).getGraphics();
  }

  public static Theme getTheme() {
    // The theme is built on first use and cached, so later calls return the same instance with the
    // same colors.
    if (theme != null) {
      return theme;
    }
    theme = new Theme();

    theme.setBackground(Thingle.createColor(0.6f, 0.6f, 1.0f, 1.0f));
    theme.setBorder(Thingle.createColor(0f, 0f, 0.5f));
    theme.setFocus(Thingle.createColor(0, 0, 0));

    return theme;
  }

  public static void init() throws SlickException {
    // A context only exists after a full setup, so repeated calls keep the first window.
    if (context != null) {
      return;
    }

    int width = 1024, height = 768;

    // Auto resize our display mode to fit the user's current screen
    smallMode = false;
    // A desktop 1080 pixels high gets 1024x768, while one 1024 pixels high gets 944x688.
    if (Display.getDesktopDisplayMode().getHeight() <= 1025) {
      smallMode = true;
      width = 944;
      height = 688;
    }

    createDisplay(width, height);
  }

  private static void createDisplay(int width, int height)
      throws SlickException {
    // Failure here is only logged, because setDisplayMode applies the mode again after the display
    // is created.
    try {
      Display.setDisplayMode(new DisplayMode(width, height));
      Display.setFullscreen(false);
    } catch (LWJGLException e) {
      logger.warn("Presetup didn't work: ", e);
    }

    logger.info("Starting display...");
    Display.setTitle(ClientMain.gameName);
    logger.info("LWJGL Version: " + Sys.getVersion());
    logger.info("TargetDisplayMode: " + DisplayManager.targetDisplayMode);

    // PixelFormat(0, 8, 0) asks for no alpha bits, an 8-bit depth buffer and no stencil; if
    // creation fails, Logging.fatal exits the client unless tests are running.
    AccessController.doPrivileged(new PrivilegedAction<Object>() {
      public Object run() {
        PixelFormat pixelFormat = new PixelFormat(0, 8, 0);
        try {
          Display.create(pixelFormat);
        } catch (LWJGLException e) {
          Logging.fatal("Unable to create display: " + e);
        }
        return null;
      }
    });

    logger.info("Setting display mode...");
    setDisplayModeAndReinit(width, height);
  }

  public static void setDisplayModeAndReinit(int width, int height) throws SlickException {
    // Always windowed; the input manager and a new Thingle context are built on every call, even
    // when the early return in setDisplayMode skips the mode change.
    setDisplayMode(width, height, false);
    Display.setVSyncEnabled(true);

    logger.info("Initializing input manager...");
    InputManager.init(windowWidth);

    logger.info("Initializing liggle wiggle...");
    context = new MyLWJGLContext(windowWidth, windowHeight);

    logger.info("Initializing thingle...");
    Thingle.init(context);

    logger.info("Thingle initialized.");
  }

  private static void setDisplayMode(int width, int height,
      boolean fullscreen) throws SlickException {
    // return if requested DisplayMode is already set
    if ((DisplayManager.windowWidth == width) && (DisplayManager.windowHeight == height) && (isFullscreen() == fullscreen)) {
      return;
    }

    try {
      targetDisplayMode = null;

      if (fullscreen) {
        DisplayMode[] modes = Display.getAvailableDisplayModes();
        int freq = 0;

        // The first mode with the right size is taken; a later one replaces it only if its
        // frequency is at least as high and its bit depth is greater. For 60 Hz/16 bpp, then 60
        // Hz/32 bpp, then 75 Hz/32 bpp, the result is 60 Hz/32 bpp.
        for (int i = 0; i < modes.length; i++) {
          DisplayMode current = modes[i];

          if ((current.getWidth() == width) && (current.getHeight() == height)) {
            if ((targetDisplayMode == null) || (current.getFrequency() >= freq)) {
              if ((targetDisplayMode == null) || (current.getBitsPerPixel() > targetDisplayMode.getBitsPerPixel())) {
                targetDisplayMode = current;
                freq = targetDisplayMode.getFrequency();
              }
            }
          }
        }
      } else {
        targetDisplayMode = new DisplayMode(width, height);
      }

      // Only reachable in fullscreen, when no available mode has the requested size.
      if (targetDisplayMode == null) {
        throw new SlickException("Failed to find value mode: " + width + "x"
            + height + " fs=" + fullscreen);
      }

      // Stored before the mode is applied, so the early-return check and the GL setup below use
      // the new size.
      DisplayManager.windowWidth = width;
      DisplayManager.windowHeight = height;

      Display.setDisplayMode(targetDisplayMode);
      Display.setFullscreen(fullscreen);

      // GL setup needs an existing display; the call from createDisplay comes after
      // Display.create, so it runs then.
      if (Display.isCreated()) {
        logger.info("Starting display " + windowWidth + "x"
            + windowHeight);
        GL.initDisplay(windowWidth, windowHeight);
        GL.enterOrtho(windowWidth, windowHeight);
      }
      if (targetDisplayMode.getBitsPerPixel() == 16) {
        InternalTextureLoader.get().set16BitMode();
      }
    } catch (LWJGLException e) {
      throw new SlickException("Unable to setup mode " + width + "x" + height
          + " fullscreen=" + fullscreen, e);
    }

  }

  public static boolean isFullscreen() {
    return Display.isFullscreen();
  }
}
