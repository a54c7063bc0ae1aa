// Stand-in for Thingle: the drawing calls the client makes on the screen.
package org.newdawn.slick.thingle.spi;

import org.newdawn.slick.thingle.internal.lwjgl.ColorWrapper;

public interface ThingleGraphics {
  void translate(int x, int y);

  void setColor(ColorWrapper color);

  void fillRect(int x, int y, int width, int height);
}
