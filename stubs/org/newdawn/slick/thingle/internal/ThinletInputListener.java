// Stand-in for Thingle: what a page is told of the mouse and keyboard.
package org.newdawn.slick.thingle.internal;

public interface ThinletInputListener {
  /** @return whether the page takes input now. */
  boolean isEnabled();

  void mouseMoved(int x, int y);

  void mouseDragged(int x, int y);

  /** @return whether the press landed on the page, not on what shows through it. */
  boolean mousePressed(int button, int x, int y, int clickCount);

  void mouseReleased(int button, int x, int y);

  void mouseWheelMoved(int change);

  void keyPressed(int key, char c);
}
