// Stand-in for Thingle: a page that could not be read or parsed.
package org.newdawn.slick.thingle.spi;

public class ThingleException extends Exception {
  public ThingleException(String message, Throwable cause) {
    super(message, cause);
  }
}
