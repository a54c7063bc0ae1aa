// Stand-in for Thingle: a Thinlet page drawn on the LWJGL window with Slick.
package org.newdawn.slick.thingle;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.newdawn.slick.Image;
import org.newdawn.slick.thingle.internal.ThinletInputListener;
import org.newdawn.slick.thingle.internal.lwjgl.LWJGLContext;
import org.newdawn.slick.thingle.spi.ThingleException;
import org.newdawn.slick.opengl.InternalTextureLoader;
import org.newdawn.slick.util.ResourceLoader;

import thinlet.Thinlet;

/**
 * Runs the page on AWT Thinlet, which Thingle itself does without: the page is painted into an
 * image the size of the display, copied into one texture only after something has marked it dirty,
 * and drawn at the origin on each render, whereas Thingle draws each widget through its own
 * graphics calls. Slick's mouse and key input reach Thinlet here as AWT events built by the page.
 * Each action or perform attribute is rewritten into a call that Dispatch makes by method name and
 * argument count.
 */
public class Page implements ThinletInputListener {
  /** A handler attribute of a page: action="method(arguments)". */
  private static final Pattern HANDLER = Pattern.compile("\\b(action|perform)\\s*=\\s*(\"|')(.*?)\\2");
  /** One argument of a handler call: a quoted literal, or a word. */
  private static final Pattern ARGUMENT = Pattern.compile("'([^']*)'|([^,\\s]+)");
  /** LWJGL keys that Thinlet takes as AWT key presses; the other keys are typed characters. */
  private static final int[][] KEYS = {
      {Keyboard.KEY_BACK, KeyEvent.VK_BACK_SPACE}, {Keyboard.KEY_DELETE, KeyEvent.VK_DELETE},
      {Keyboard.KEY_LEFT, KeyEvent.VK_LEFT}, {Keyboard.KEY_RIGHT, KeyEvent.VK_RIGHT},
      {Keyboard.KEY_UP, KeyEvent.VK_UP}, {Keyboard.KEY_DOWN, KeyEvent.VK_DOWN},
      {Keyboard.KEY_HOME, KeyEvent.VK_HOME}, {Keyboard.KEY_END, KeyEvent.VK_END},
      {Keyboard.KEY_RETURN, KeyEvent.VK_ENTER}, {Keyboard.KEY_TAB, KeyEvent.VK_TAB},
      {Keyboard.KEY_ESCAPE, KeyEvent.VK_ESCAPE}};

  final Surface thinlet = new Surface();
  private final LWJGLContext context = Thingle.context;
  private final Object root;
  /** The components of every parse by name, also those taken off the page since. */
  private final HashMap<String, Object> named = new HashMap<String, Object>();
  /** The page as painted, at the size of the display, and its picture on the screen with the pixels it is given. */
  private BufferedImage buffer;
  private Image image;
  private IntBuffer pixels;
  private boolean enabled, drawDesktop = true, dirty = true;
  /** The page's background colour, as painted. */
  private int background = 0xffe6e6e6;

  public Page(String resource, Object handler) throws ThingleException {
    try (InputStream in = ResourceLoader.getResourceAsStream(resource)) {
      root = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), handler).component;
    } catch (IOException | RuntimeException e) {
      throw new ThingleException("Unable to load page " + resource, e);
    }
    thinlet.add(root);
    context.createInput(this);
    try {
      handler.getClass().getMethod("init", Page.class).invoke(handler, this);
    } catch (NoSuchMethodException e) {
      // a handler need not have one
    } catch (ReflectiveOperationException e) {
      context.log("init failed", e);
    }
  }

  public void setTheme(Theme theme) {
    background = theme.background.getRGB() | 0xff000000;
    thinlet.setColors(theme.background.getRGB() & 0xffffff, 0x000000, 0xffffff, theme.border.getRGB() & 0xffffff,
        0xb0b0b0, 0xededed, 0xb9b9b9, theme.focus.getRGB() & 0xffffff, 0xc5c5dd);
    dirty = true;
  }

  /** Without the desktop, what is painted in the page's background colour shows the screen behind. */
  public void setDrawDesktop(boolean drawDesktop) {
    this.drawDesktop = drawDesktop;
    dirty = true;
  }

  public Widget getWidget(String name) {
    Object component = thinlet.find(name);
    return component == null ? null : new Widget(this, component);
  }

  /**
   * Parses a part of a page. The handler's methods named in its action and
   * perform attributes are called with their arguments: this, a component's
   * name, name.property or a quoted literal.
   */
  public Widget parse(String xml, Object handler) throws ThingleException {
    Dispatch dispatch = new Dispatch(handler);
    Matcher matcher = HANDLER.matcher(xml);
    StringBuffer rewritten = new StringBuffer();
    while (matcher.find()) {
      dispatch.calls.add(unescape(matcher.group(3)));
      matcher.appendReplacement(rewritten, matcher.group(1) + "=$2call(this, " + (dispatch.calls.size() - 1) + ")$2");
    }
    matcher.appendTail(rewritten);
    try {
      Object component = thinlet.parse(new ByteArrayInputStream(rewritten.toString().getBytes(StandardCharsets.UTF_8)), dispatch);
      name(component);
      return new Widget(this, component);
    } catch (IOException | RuntimeException e) {
      throw new ThingleException("Unable to parse " + xml, e);
    }
  }

  private void name(Object component) {
    String name = thinlet.getString(component, "name");
    if (name != null) {
      named.put(name, component);
    }
    for (Object child : thinlet.getItems(component)) {
      name(child);
    }
  }

  private static String unescape(String text) {
    return text.replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
  }

  /** Lays the page out now, so that sizes and scrolling are those of its content. */
  public void layout() {
    paint();
  }

  private void paint() {
    fit();
    Graphics g = buffer.getGraphics();
    g.setClip(0, 0, buffer.getWidth(), buffer.getHeight());
    thinlet.paint(g);
    g.dispose();
    if (!drawDesktop) {
      int[] pixels = ((DataBufferInt) buffer.getRaster().getDataBuffer()).getData();
      for (int i = 0; i < pixels.length; i++) {
        if (pixels[i] == background) {
          pixels[i] = 0;
        }
      }
    }
  }

  /** Lays the page out again when the display has another size than the page. */
  private void fit() {
    int width = Thingle.context.getWidth(), height = Thingle.context.getHeight();
    if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
      buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      pixels = BufferUtils.createIntBuffer(width * height);
      if (image != null) {
        image.getTexture().release();
        image = null;
      }
      thinlet.setSize(width, height);
      thinlet.process(new ComponentEvent(thinlet, ComponentEvent.COMPONENT_RESIZED));
    }
  }

  public void render() {
    fit();
    try {
      if (image == null) {
        image = new Image(InternalTextureLoader.get().createTexture(buffer.getWidth(), buffer.getHeight()));
      }
    } catch (IOException e) {
      context.log("Unable to draw the page", e);
      return;
    }
    if (dirty) {
      dirty = false;
      paint();
      pixels.clear();
      pixels.put(((DataBufferInt) buffer.getRaster().getDataBuffer()).getData()).flip();
      image.getTexture().bind();
      GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, buffer.getWidth(), buffer.getHeight(), GL12.GL_BGRA,
          GL12.GL_UNSIGNED_INT_8_8_8_8_REV, pixels);
    }
    image.draw(0, 0);
  }

  /** Takes input from now on. */
  public void enable() {
    enabled = true;
    thinlet.process(new FocusEvent(thinlet, FocusEvent.FOCUS_GAINED));
  }

  public void disable() {
    enabled = false;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void clearFocus() {
    thinlet.clearFocus();
  }

  public void add(Widget widget) {
    thinlet.add(root, widget.component);
  }

  public void remove(Widget widget) {
    thinlet.remove(widget.component);
  }

  public void mouseMoved(int x, int y) {
    mouse(MouseEvent.MOUSE_MOVED, 0, x, y, 0);
  }

  public void mouseDragged(int x, int y) {
    mouse(MouseEvent.MOUSE_DRAGGED, 0, x, y, 0);
  }

  public boolean mousePressed(int button, int x, int y, int clickCount) {
    mouse(MouseEvent.MOUSE_MOVED, 0, x, y, 0);
    mouse(MouseEvent.MOUSE_PRESSED, button, x, y, clickCount);
    return buffer != null && x >= 0 && y >= 0 && x < buffer.getWidth() && y < buffer.getHeight() && buffer.getRGB(x, y) >>> 24 != 0;
  }

  public void mouseReleased(int button, int x, int y) {
    mouse(MouseEvent.MOUSE_RELEASED, button, x, y, 1);
  }

  private void mouse(int id, int button, int x, int y, int clickCount) {
    int mask = button == 1 ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
    thinlet.process(new MouseEvent(thinlet, id, System.currentTimeMillis(), mask, x, y, clickCount, button == 1, button + 1));
  }

  public void mouseWheelMoved(int change) {
    thinlet.process(new MouseWheelEvent(thinlet, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, thinlet.mouseX, thinlet.mouseY,
        0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, change > 0 ? -1 : 1));
  }

  public void keyPressed(int key, char c) {
    for (int[] pair : KEYS) {
      if (pair[0] == key) {
        thinlet.process(new KeyEvent(thinlet, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, pair[1], KeyEvent.CHAR_UNDEFINED));
        return;
      }
    }
    if (c >= ' ' && c != 127) {
      thinlet.process(new KeyEvent(thinlet, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
    }
  }

  /** Calls a handler's methods for the components of one parse. */
  public class Dispatch {
    private final Object handler;
    private final List<String> calls = new ArrayList<String>();

    Dispatch(Object handler) {
      this.handler = handler;
    }

    /** Called by Thinlet: makes the call that the attribute named. */
    public void call(Object component, int index) {
      String call = calls.get(index);
      String name = call.substring(0, call.indexOf('(')).trim();
      List<Object> arguments = new ArrayList<Object>();
      Matcher matcher = ARGUMENT.matcher(call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')));
      while (matcher.find()) {
        arguments.add(matcher.group(1) != null ? matcher.group(1) : argument(matcher.group(2), component));
      }
      for (Method method : handler.getClass().getMethods()) {
        if (method.getName().equals(name) && method.getParameterCount() == arguments.size()) {
          try {
            method.invoke(handler, arguments.toArray());
          } catch (ReflectiveOperationException e) {
            context.log("Unable to call " + call, e.getCause() != null ? e.getCause() : e);
          }
          return;
        }
      }
      context.log("No handler method for " + call);
    }

    private Object argument(String word, Object component) {
      if (word.equals("this")) {
        return new Widget(Page.this, component);
      }
      int dot = word.indexOf('.');
      Object named = Page.this.named.get(dot < 0 ? word : word.substring(0, dot));
      if (dot < 0) {
        return new Widget(Page.this, named);
      }
      String property = word.substring(dot + 1);
      return property.equals("selected") ? (Object) thinlet.getInteger(named, property) : thinlet.getString(named, property);
    }
  }

  /** What Thinlet keeps to itself and the stand-in reads: a component's values, and the focused component. */
  private static final Method GET;
  private static final Field FOCUS_OWNER;
  static {
    try {
      GET = Thinlet.class.getDeclaredMethod("get", Object.class, Object.class);
      GET.setAccessible(true);
      FOCUS_OWNER = Thinlet.class.getDeclaredField("focusowner");
      FOCUS_OWNER.setAccessible(true);
    } catch (ReflectiveOperationException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  /** Thinlet, painted into the page's picture and driven by the page's events. */
  class Surface extends Thinlet {
    int mouseX, mouseY;

    void process(AWTEvent event) {
      if (event instanceof MouseEvent) {
        mouseX = ((MouseEvent) event).getX();
        mouseY = ((MouseEvent) event).getY();
      }
      processEvent(event);
    }

    /** Reads one of a component's values that Thinlet keeps to itself. */
    Object get(Object component, String key) {
      try {
        return GET.invoke(null, component, key);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }

    Object focusOwner() {
      try {
        return FOCUS_OWNER.get(this);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }

    void clearFocus() {
      try {
        FOCUS_OWNER.set(this, null);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
      repaint();
    }

    @Override
    public void repaint(long time, int x, int y, int width, int height) {
      dirty = true;
    }
  }
}
