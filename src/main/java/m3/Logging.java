package m3;

import org.apache.log4j.Logger;

public class Logging {
  public static Logger logger = Logger.getLogger(Logging.class);

  /**
   * Logs a fatal error with the current stack trace and halts the client,
   * or only marks the failure while testing.
   */
  public static void fatal(String message) {
    logger.fatal("*************************************************");
    logger.fatal("*** Fatal error has occured! Halting client.");
    logger.fatal("*** " + message);
    logger.fatal("*** ------");
    // generate a stack to print
    Exception e = new Exception();
    StackTraceElement[] stackTrace = e.getStackTrace();

    // skip this method's own frame
    for (int i = 1; i < stackTrace.length; i++) {
      logger.fatal("*** " + stackTrace[i].toString());
    }

    // While testing, this returns and the caller keeps running.
    if (!ClientMain.testing) {
      System.exit(1);
    } else {
      ClientMain.failed = true;
    }
  }
}
