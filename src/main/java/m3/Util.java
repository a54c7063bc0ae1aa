package m3;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import m3.gui.MessageHandler;

import org.apache.log4j.Logger;

/**
 * Helpers shared across the client: where text for the player goes, ending
 * the client, password hashing and text padding.
 */
public class Util {
  public static Logger logger = Logger.getLogger(Util.class);

  /** Where text for the player goes. */
  public static MessageHandler messageHandler;

  /**
   * Tells the player that the connection is lost, then ends the client.
   */
  public static void fatalDisconnectError(String message) {
    logger.fatal(message);
    messageHandler.appendText(message);
    exit(1);
  }

  /**
   * Closes the connection to the server and ends the client.
   */
  public static void endGame() {
    ConnectionManager.closeConnection();
    exit(0);
  }

  /**
   * Ends the client, or only marks the failure while testing.
   */
  private static void exit(int status) {
    if (!ClientMain.testing) {
      System.exit(status);
    } else {
      ClientMain.failed = true;
    }
  }

  /**
   * @return the SHA-256 hash of the password, as hexadecimal text.
   */
  public static String passwordHash(String password) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Pads the text with spaces on its right to the width. */
  public static String rightPad(String text, int width) {
    return String.format("%-" + width + "s", text);
  }

  /** Pads the text with spaces on its left to the width. */
  public static String leftPad(String text, int width) {
    return String.format("%" + width + "s", text);
  }
}
