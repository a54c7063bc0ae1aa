package eternity;

import java.util.NoSuchElementException;

import m3.ClientMain;
import m3.InputManager;
import m3.command.Parseable;
import m3.shared.Packet;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Input;
import org.newdawn.slick.InputListener;

/**
 * A GameState is one screen of the client, like the menu screen or the game
 * screen, each with its own drawing and input.
 *
 *  This class is the main loop as well as the clean up code for each of the
 *  states plugged into it. Packets that were received from the server and
 *  queued in ClientMain.toProcess are processed here, inside the loop, so
 *  they are handled on the same thread as updating and drawing.
 *
 *  To update a state, override update() together with needsUpdate().
 */
public abstract class GameState implements InputListener {

  /**
   * Log4j output class.
   */
  public static Logger logger = Logger.getLogger(GameState.class);

  /**
   * The next game state to use when the next state is injected.
   */
  private static GameState injected = null;

  /**
   * If this this set to true, the GameState will be stopped by the end of the next run cycle.
   */
  private boolean runJustOnce = false;

  /**
   * Call this to end the state and change to a new state.
   * 
   * @param nextState The state to change paths to.
   */
  public final void stop(GameState nextState) {
    // Throws rather than returns, so the state ends from anywhere inside loopStep (update, draw,
    // input callbacks). run() catches it only around loopStep, and a broad catch of Exception or
    // RuntimeException in between would swallow it.
    throw new NextState(nextState);
  }

  public static final void runStates(GameState firstState) {
    // Each run() returns its successor, and a null successor ends the chain. Closing the window
    // never comes back here, because run() exits the JVM.
    for (GameState cur = firstState; cur != null; cur = cur.run()) {
    }
    logger.info("State ended without a successor.");
  }

  /**
   * Enters the state, does one loopStep, then leaves through NextState. Any successor or pending
   * injection is taken and cleared, and this method ignores it.
   */
  public static final void runJustOnce(GameState state) {
    state.runJustOnce = true;
    state.run();
  }

  /**
   * Inject a next state to use. This state will not be called until the main
   * game loop is re run. 
   * 
   * @param next The state to enter/exit to
   */
  public static void inject(GameState next) {
    // Static and shared by every state. The running state picks it up only after its current
    // loopStep finishes.
    injected = next;
  }

  /**
   * Runs the game loop of this state until the state is stopped, another
   * state is injected, or the window is closed. When the window is closed
   * the display is destroyed and the program exits.
   *
   * @return The next state
   */
  public final GameState run() {
    logger.info("Starting state: " + getClass().getSimpleName());
    boolean isRunning = true;
    enterState();

    while (isRunning) {
      try {
        loopStep();
        // If a next state was injected, use it
        if (injected != null || runJustOnce) {
          // With runJustOnce and nothing injected, this carries null, so run() returns null.
          throw new NextState(injected);
        }
      } catch (NextState next) {
        // Cleared before returning so the next state does not leave again on its first step.
        injected = null;
        GameState nextState = next.nextState;
        logger.info("Leaving " + getClass().getSimpleName() +
            (nextState == null ? "." :
                (" and entering next state: " + nextState.getClass().getSimpleName())));
        // Removes this listener before the successor's enterState adds its own, so events never
        // reach two states at once.
        exitState();
        logger.info("State cleanup completed.");
        return nextState;
      } catch (Exception exception) {
        // This catch must stay after the NextState one, since NextState is itself an Exception.
        // Other failures are only logged, and the loop goes on to the next step.
        logger.error("Fail on update:", exception);
      }
      // this must go way down at the bottom.
      isRunning = !Display.isCloseRequested();
    }
    // Reached only when the window close was requested. System.exit means the return below never
    // happens.
    logger.info("Ending normally.");
    Display.destroy();
    System.exit(0);
    return null;
  }

  /**
   * Run once of the GameState loop: process packets, poll input, update as
   * often as needed and redraw.
   */
  public final void loopStep() {
    // sync() must come first, since it records the time needsUpdate() measures against. Packets
    // and input are handled before updating, so update() sees them in the same step.
    sync();
    processPackets();
    InputManager.pollInput();

    // Runs update() as many times as needed to catch up. If needsUpdate() never turns false, the
    // loop hangs here.
    while (needsUpdate()) {
      update();
    }

    if (needsRedraw()) {
      drawWrapped();
    }
  }

  /**
   * Process all the packets in the ClientMain's toProcess packet queue.
   */
  private void processPackets() {
    // process packets
    try {
      // The network thread may add packets while this drains, and those are handled in the same
      // step. An exception from a parser stops the drain, and the rest waits for the next step.
      while (!ClientMain.toProcess.isEmpty()) {
        Packet p = ClientMain.toProcess.remove();
        Parseable.invokeParse(p.getCommand(), p.getData());
      }
    } catch (NoSuchElementException nsee) {
      // Also catches a NoSuchElementException thrown from inside a parser, which is logged with
      // this same message.
      logger.warn("Tried to remove an element that was not in the network action list!");
    }
  }

  /**
   * The actual draw call. This is wrapped so we don't have to remember
   * things.
   */
  public void drawWrapped() {
    // Clears and resets the modelview matrix so each draw() starts from an empty, untransformed
    // frame.
    GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
    GL11.glMatrixMode(GL11.GL_MODELVIEW);
    GL11.glLoadIdentity();

    draw();

    Display.update();
  }

  public void sync() {
    // stub
  }

  public void input() {
    // stub
  }

  /**
   * Default means update() is never called. An override must return false once caught up.
   */
  public boolean needsUpdate() {
    // stub
    return false;
  }

  public void update() {
    // stub
  }

  /**
   * Default redraws on every loop step.
   */
  public boolean needsRedraw() {
    // stub
    return true;
  }

  public void draw() {
    // stub
  }

  /**
   * Overrides must call super, or the state gets no input events and exitState removes a listener
   * that was never added.
   */
  public void enterState() {
    InputManager.input.addListener(this);
    logger.info("Entering state " + getClass().getSimpleName() + " and adding input listener.");
  }

  public void exitState() {
    logger.info("Exiting state: " + getClass().getSimpleName());
    InputManager.input.removeListener(this);
  }

  public void controllerButtonPressed(int controller, int button) {
  }

  public void controllerButtonReleased(int controller, int button) {
  }

  public void controllerDownPressed(int controller) {
  }

  public void controllerDownReleased(int controller) {
  }

  public void controllerLeftPressed(int controller) {
  }

  public void controllerLeftReleased(int controller) {
  }

  public void controllerRightPressed(int controller) {
  }

  public void controllerRightReleased(int controller) {
  }

  public void controllerUpPressed(int controller) {
  }

  public void controllerUpReleased(int controller) {
  }

  public void inputEnded() {
  }

  public boolean isAcceptingInput() {
    return true;
  }

  public void keyPressed(int key, char c) {
  }

  public void keyReleased(int key, char c) {
  }

  public void mouseClicked(int button, int x, int y, int clickCount) {
    logger.info("Ignored a mouse click.");
  }

  public void mouseMoved(int oldX, int oldY, int newX, int newY) {
  }

  public void mousePressed(int button, int x, int y) {
  }

  public void mouseReleased(int button, int x, int y) {
  }

  public void mouseWheelMoved(int change) {
  }

  public void mouseDragged(int oldX, int oldY, int newX, int newY) {
  }

  public void inputStarted() {
  }

  /**
   * The shared InputManager.input is used instead, so a passed Input is ignored.
   */
  public void setInput(Input input) {
    logger.warn("Called setInput and didn't do anything");
  }

}
