// Stand-in for Thingle: hands a page the events of Slick's input before the game states get them.
package org.newdawn.slick.thingle.internal.lwjgl;

import org.newdawn.slick.Input;
import org.newdawn.slick.thingle.internal.ThinletInputListener;
import org.newdawn.slick.thingle.spi.ThingleInput;
import org.newdawn.slick.util.InputAdapter;

public class InputHandler extends InputAdapter implements ThingleInput {
  /** Presses closer together than this, in milliseconds, count as one more click. */
  private static final long CLICK_TIME = 400;
  private final ThinletInputListener listener;
  private Input input;
  private long lastPress;
  private int clickCount;
  /** Whether the last press landed on the page: then the game states get neither it nor its click. */
  private boolean taken;

  public InputHandler(ThinletInputListener listener) {
    this.listener = listener;
  }

  @Override
  public void setInput(Input input) {
    this.input = input;
    input.addPrimaryListener(this);
  }

  /** Only a page that takes input is handed events: Slick gives a release only to the first listener after a consumed click. */
  @Override
  public boolean isAcceptingInput() {
    return listener.isEnabled();
  }

  @Override
  public void mouseMoved(int oldX, int oldY, int newX, int newY) {
    listener.mouseMoved(newX, newY);
  }

  @Override
  public void mouseDragged(int oldX, int oldY, int newX, int newY) {
    listener.mouseDragged(newX, newY);
  }

  @Override
  public void mousePressed(int button, int x, int y) {
    long now = System.currentTimeMillis();
    clickCount = now - lastPress < CLICK_TIME ? clickCount + 1 : 1;
    lastPress = now;
    taken = listener.mousePressed(button, x, y, clickCount);
    consumeIfTaken();
  }

  @Override
  public void mouseClicked(int button, int x, int y, int clickCount) {
    consumeIfTaken();
  }

  private void consumeIfTaken() {
    if (taken) {
      input.consumeEvent();
    }
  }

  @Override
  public void mouseReleased(int button, int x, int y) {
    listener.mouseReleased(button, x, y);
  }

  @Override
  public void mouseWheelMoved(int change) {
    listener.mouseWheelMoved(change);
  }

  @Override
  public void keyPressed(int key, char c) {
    listener.keyPressed(key, c);
  }
}
