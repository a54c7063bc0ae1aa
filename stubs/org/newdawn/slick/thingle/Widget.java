// Stand-in for Thingle: one component of a page, handed on to Thinlet.
package org.newdawn.slick.thingle;

import java.awt.Color;
import java.awt.Rectangle;

public class Widget {
  private final Page page;
  final Object component;

  Widget(Page page, Object component) {
    this.page = page;
    this.component = component;
  }

  public void setText(String text) {
    setString("text", text);
  }

  public String getText() {
    return page.thinlet.getString(component, "text");
  }

  public void setBoolean(String property, boolean value) {
    page.thinlet.setBoolean(component, property, value);
  }

  public void setInteger(String property, int value) {
    page.thinlet.setInteger(component, property, value);
  }

  /** Sets a property from its text, as a page's attribute would: a number for an integer property. */
  public void setString(String property, String value) {
    try {
      page.thinlet.setString(component, property, value);
    } catch (IllegalArgumentException notText) {
      setInteger(property, Integer.parseInt(value));
    }
  }

  public void setColor(String property, Color color) {
    page.thinlet.setColor(component, property, color);
  }

  public void focus() {
    if (page.thinlet.focusOwner() != component) {
      page.thinlet.requestFocus(component);
    }
  }

  public void add(Widget child) {
    page.thinlet.add(component, child.component);
  }

  public void add(Widget child, int index) {
    page.thinlet.add(component, child.component, index);
  }

  public void remove() {
    page.thinlet.remove(component);
  }

  public void removeChildren() {
    page.thinlet.removeAll(component);
  }

  public Widget getSelectedWidget() {
    Object selected = page.thinlet.getSelectedItem(component);
    return selected == null ? null : new Widget(page, selected);
  }

  /**
   * Scrolls the widget's view, each coordinate a fraction from 0 to 1 of how
   * far it can scroll; a negative one is left as it is.
   */
  public void setScroll(float x, float y) {
    Rectangle view = (Rectangle) page.thinlet.get(component, ":view");
    Rectangle port = (Rectangle) page.thinlet.get(component, ":port");
    if (view == null || port == null) {
      return;
    }
    if (x >= 0) {
      view.x = (int) (Math.max(0, view.width - port.width) * x);
    }
    if (y >= 0) {
      view.y = (int) (Math.max(0, view.height - port.height) * y);
    }
    page.thinlet.repaint(component);
  }

  public void setCaret(int position) {
    setInteger("start", position);
    setInteger("end", position);
  }

  /** @return the widget's name. */
  @Override
  public String toString() {
    return page.thinlet.getString(component, "name");
  }
}
