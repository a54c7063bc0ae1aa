package m3;

import java.net.URL;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import m3.shared.Packet;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

public class ClientMain {
  public static Logger logger = Logger.getLogger(ClientMain.class);

  // Name of the game to put on windows, description, whatever.
  public static final String gameName = "Reclaimed";
  /**
   * Used to display in the client.
   */
  public final static String version = "1414";

  /**
   * True if the logging configuration has already been loaded.
   */
  private static boolean loggingConfigured = false;
  /** Set while running tests. */
  public static boolean testing = false;
  /** Set if failure happens when running tests. */
  public static boolean failed = false;
  /** Packets to process, queued by the network thread and taken by the game loop. */
  public static Queue<Packet> toProcess = new ConcurrentLinkedQueue<Packet>();

  /**
   * Logging is configured first so display setup logs go through it. loadDisplay blocks while
   * states run.
   */
  public static void main(String[] arguments) throws Throwable {
    configureLogging();
    Loader.loadDisplay();
  }

  /**
   * Load the logging library.
   */
  public static void configureLogging() {
    // A log4j.properties on the classpath is applied on every call. The console default is added
    // only once, since each BasicConfigurator call adds another appender.
    URL url = ClientMain.class.getClassLoader().getResource("log4j.properties");
    if (url != null) {
      PropertyConfigurator.configure(url);
      logger.info("Log4j configured via properties file.");
      // LWJGL debug output is turned on only when a properties file was found.
      System.setProperty("org.lwjgl.util.Debug", "true");
    } else if (!loggingConfigured) {
      BasicConfigurator.configure(new ConsoleAppender(new PatternLayout("%d %-5p (%F:%L) - %m%n")));
      Logger.getRootLogger().setLevel(Level.INFO);
      logger.info("No log4j.properties file found. Using default configuration.");
    }
    loggingConfigured = true;
  }
}
