// Stand-in for Thingle: the LWJGL window that pages are drawn on and take their input from.
package org.newdawn.slick.thingle.internal.lwjgl;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.thingle.internal.ThinletInputListener;
import org.newdawn.slick.thingle.spi.ThingleInput;

public class LWJGLContext {
  private final int width, height;
  private final SlickGraphics graphics;

  public LWJGLContext(int width, int height) {
    this.width = width;
    this.height = height;
    graphics = new SlickGraphics(new Graphics(width, height));
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public SlickGraphics getGraphics() {
    return graphics;
  }

  public ThingleInput createInput(ThinletInputListener listener) {
    return new InputHandler(listener);
  }

  public void log(String message) {
    System.err.println(message);
  }

  public void log(Throwable t) {
    t.printStackTrace();
  }

  public void log(String message, Throwable t) {
    log(message);
    log(t);
  }
}
