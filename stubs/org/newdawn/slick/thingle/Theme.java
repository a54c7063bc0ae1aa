// Stand-in for Thingle: the colours a page is drawn in.
package org.newdawn.slick.thingle;

import java.awt.Color;

public class Theme {
  Color background = new Color(0xe6e6e6), border = new Color(0x909090), focus = new Color(0x89899a);

  public void setBackground(Color background) {
    this.background = background;
  }

  public void setBorder(Color border) {
    this.border = border;
  }

  public void setFocus(Color focus) {
    this.focus = focus;
  }
}
