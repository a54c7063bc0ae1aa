// Stand-in for Thingle: draws on the LWJGL window through Slick.
package org.newdawn.slick.thingle.internal.lwjgl;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.thingle.spi.ThingleGraphics;

/**
 * Just three drawing calls; Thingle's own also draws text and images.
 */
public class SlickGraphics implements ThingleGraphics {
  private final Graphics graphics;

  public SlickGraphics(Graphics graphics) {
    this.graphics = graphics;
  }

  public Graphics getGraphics() {
    return graphics;
  }

  public void translate(int x, int y) {
    graphics.translate(x, y);
  }

  public void setColor(ColorWrapper color) {
    graphics.setColor(color.toSlick());
  }

  public void fillRect(int x, int y, int width, int height) {
    graphics.fillRect(x, y, width, height);
  }
}
