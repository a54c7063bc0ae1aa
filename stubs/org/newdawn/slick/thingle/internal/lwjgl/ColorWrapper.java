// Stand-in for Thingle: a colour, given to Thinlet as it is and to Slick as a Slick colour.
package org.newdawn.slick.thingle.internal.lwjgl;

import java.awt.Color;

public class ColorWrapper extends Color {
  public ColorWrapper(int r, int g, int b) {
    super(r, g, b);
  }

  public ColorWrapper(int r, int g, int b, int a) {
    super(r, g, b, a);
  }

  org.newdawn.slick.Color toSlick() {
    return new org.newdawn.slick.Color(getRed(), getGreen(), getBlue(), getAlpha());
  }
}
