package m3;

import java.net.InetSocketAddress;

import m3.gui.MsgBox;
import m3.net.ClientSessionHandler;
import m3.shared.Packet;

import org.apache.log4j.Logger;
import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.CloseFuture;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class ConnectionManager {
  public static Logger logger = Logger.getLogger(ConnectionManager.class);

  public final static int PORT = 4006;
  public final static String HOSTNAME = "game-server.example";

  /**
   * One handler instance serves every connection, including ones made after reconnecting.
   */
  private static ClientSessionHandler client = new ClientSessionHandler();
  private static final long CONNECT_TIMEOUT = 5000L;
  private static ConnectFuture future;
  private static NioSocketConnector connector;
  private static IoSession session;

  /**
   * Connect with the configured hostname and port, by default those of the live server.
   *
   * @see Config#host
   * @see Config#port
   */
  public static void connect() throws RuntimeIoException {
    connect(Config.host, Config.port);
  }

  /**
   * Blocks until the connect attempt ends, bounded by CONNECT_TIMEOUT. Call it after connect(),
   * because session is set only here.
   */
  public static boolean waitTilConnected() {

    if (future == null) {
      logger.fatal("You have not attempted to connect yet. Code bug!");
    }

    // wait til connected
    future.awaitUninterruptibly();

    boolean connected = future.isConnected();
    // On failure the session is cleared, so send() drops messages with a warning.
    session = connected ? future.getSession() : null;
    return connected;
  }

  /**
   * Connect to another server.
   *
   * @param host Hostname of where the server is 
   * @param port Port of where the server is.
   */
  public static void connect(String host, int port) throws RuntimeIoException {

    // Each connect() disposes the previous connector before making a fresh one.
    if (connector != null) {
      connector.dispose();
    }
    connector = new NioSocketConnector();
    connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);

    ProtocolCodecFilter filter = new ProtocolCodecFilter(
        new ObjectSerializationCodecFactory());

    // Java serialization codec, so every Packet and its data must be Serializable, and the server
    // must use the same codec.
    connector.getFilterChain().addLast("codec", filter);

    connector.setHandler(client);

    // Returns at once. The result is read later in waitTilConnected().
    future = connector.connect(new InetSocketAddress(host, port));
  }

  /**
   * Send the server a packet with a current system timestamp and can get
   * the back by reading it back again inside of the ClientSessionHandler.
   */
  public static void sendPing(long systemTime) {
    send("Ping", systemTime);
  }

  public static void send(String command, Object data) {
    // Without a session the message is dropped, and no exception is raised.
    if (session == null) {
      // don't bother sending
      logger.warn("Cannot send, because we don't have a session here.");
      return;
    }

    if (!session.isConnected() || session.isClosing()) {
      Util.fatalDisconnectError("Connection is not open! Lost connection to server.");
    }

    session.write(new Packet(command, data));
  }

  /**
   * Chosen at compile time when data is typed Object[]. A closed session is only logged here
   * before the write.
   */
  public static void send(String command, Object[] data) {
    if (!session.isConnected() || session.isClosing()) {
      logger.warn("Connection is not open! Lost connection to server.");
    }

    session.write(new Packet(command, data));
  }

  public static void closeConnection() {
    logger.info("Closing connection.");
    // Blocks until the close completes.
    CloseFuture closeFuture = session.close();
    logger.info("  Waiting for connection to close");

    closeFuture.awaitUninterruptibly();
    logger.info(" Connection closed.");
  }

  /**
   * Gets called from the TitleScreen client GUI to create a player for this
   * user so they can log in with that player name and password.
   *
   * @param    playerName new log in name of the user
   * @param    password code of the user - must be typed twice
   * @param    password2 code for a double check
   * @param    chosenClass the number represents the class they chose
   * @param    skinColor numerical skin color
   * @param    clothesColor numerical clothes color
   */
  public static void sendNewCharacter(String playerName,
      String password, String password2, byte chosenClass, int skinColor, int clothesColor) {
    // First we hash this sucker
    String passwordAfter = Util.passwordHash(password);
    // Both entries are hashed and compared. On a mismatch, only a message box is shown and nothing
    // is sent.
    if (!passwordAfter.equals(Util.passwordHash(password2))) {
      // alright passwords didn't match, so we'll make a msg box and have
      // them try again before we send off anything.
      MsgBox.createMsgBox("Passwords didn't match. Try again.");
      return;
    }
    logger.info("Sending a create new player message...");
    // Note the order: clothesColor comes before skinColor, and the array order below is what gets
    // sent.
    createPlayer(playerName, passwordAfter, chosenClass, clothesColor, skinColor);
  }

  private static void createPlayer(String playerName, String passwordAfter,
      Byte chosenClass, Integer clothesColor, Integer skinColor) {
    // Boxed parameters so the values can go straight into the Object[] payload.
    send("CreatePlayer", new Object[] {playerName, passwordAfter, chosenClass, clothesColor, skinColor});
  }

  public static String getHostIP() {
    // Valid only once the connection has completed.
    return future.getSession().getRemoteAddress().toString();
  }

  public static void sendLogin(String playerName, String password) {
    // Only the hash of the password is sent.
    send("Login", new Object[] {playerName, Util.passwordHash(password)});
  }

  public static void say(String talk) {
    send("Say", talk);
  }

  public static void emote(String emote) {
    send("Emote", emote);
  }

  public static void move(byte moveValue) {
    send("Move", moveValue);
  }

  public static void requestArea(int x, int y) {
    send("RequestArea", new Object[] {x, y});
  }

  public static void send(String command) {
    // A bare null matches both overloads, and Java picks the more specific send(String, Object[]).
    send(command, null);
  }
  
  public static void sendSetTarget(int targetID, int targetType) {
    send("SetTarget", new Object[] { targetID, targetType });
  }
  
  public static void drop(int invSlot) {
    send("Drop", invSlot);
  }
  
  public static void dropOne(int invSlot) {
    send("DropOne", invSlot);
  }
  
  public static void use(int invSlot) {
    send("Use", invSlot);
  }

  public static void requestInventory() {
    send("RequestInventory");
  }
  
}
