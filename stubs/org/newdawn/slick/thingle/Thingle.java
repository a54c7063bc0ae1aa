// Stand-in for Thingle, the GUI library that puts Thinlet pages on Slick: the context pages are drawn on.
package org.newdawn.slick.thingle;

import org.newdawn.slick.thingle.internal.lwjgl.ColorWrapper;
import org.newdawn.slick.thingle.internal.lwjgl.LWJGLContext;

public class Thingle {
  static LWJGLContext context;

  public static void init(LWJGLContext context) {
    Thingle.context = context;
  }

  public static ColorWrapper createColor(float r, float g, float b) {
    return createColor(r, g, b, 1f);
  }

  public static ColorWrapper createColor(float r, float g, float b, float a) {
    return new ColorWrapper((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
  }
}
