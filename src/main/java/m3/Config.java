package m3;

/**
 * Global configuration settings.
 */
public class Config {
  /**
   * A constant, separate from the mutable version field below. host and port take the m3.host and
   * m3.port system properties when they are set.
   */
  public static final int VERSION = 30;

  /** Name of the server. */
  public static String name;
  /** Public host name to connect to. */
  public static String host = System.getProperty("m3.host", ConnectionManager.HOSTNAME);
  /** Port of the server. */
  public static int port = Integer.getInteger("m3.port", ConnectionManager.PORT);
  /** Description of the server for a server list. */
  public static String description;
  /** Current game version. */
  public static int version;
  /** Email for the admin of this server. */
  public static String adminEmail;
  /** Location of the server, city. */
  public static String location;
  /** Minimum version number of a login client. */
  public static int minimumVersion;
}
