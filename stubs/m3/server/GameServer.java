// Stand-in for the Reclaimed game server, which is not part of this project: a small world
// that answers each packet the client sends, so that every job of the client can run on this machine.
package m3.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import m3.ConnectionManager;
import m3.shared.Const;
import m3.shared.Packet;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class GameServer extends IoHandlerAdapter {
  public static Logger logger = Logger.getLogger(GameServer.class);

  public static final int AREA = 64;
  public static final short GRASS = 61, DIRT = 1, WATER = 73, CHANNEL = 78;
  /** Tiles of the four builds of the build page, by their id; tile values index MapMaker's colours. */
  static final short[] BUILDS = {19, 100, 21, 120};
  /** The objects that can be built, with their tiles. */
  static final String[] BUILDABLES = {"Table", "Chair", "Door"};
  static final short[] BUILDABLE_TILES = {160, 161, 180};
  /** Quests: their titles and what they ask. */
  static final String[][] QUESTS = {{"Find the lost stone", "It lies north of where you woke."},
      {"Water the field", "Dig a channel from the pond to your field."}};
  /** Columns of the mobile sprite sheet: a player's sprite is picked from it as the new-character page shows it. */
  static final int MOB_COLUMNS = 10;
  static final int SPAWN = 96, VIEW_X = 14, VIEW_Y = 12;

  private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
  /** Accounts created in this run: name to password hash and sprite. */
  private final HashMap<String, Object[]> accounts = new HashMap<String, Object[]>();
  private final LinkedHashMap<IoSession, Player> players = new LinkedHashMap<IoSession, Player>();
  /** Tiles changed since the start, by position. */
  private final HashMap<Long, Short> changes = new HashMap<Long, Short>();
  /** Items lying on the ground, by position: {image, name, id, quantity}. */
  private final HashMap<Long, String[]> ground = new HashMap<Long, String[]>();
  private int rathp = 10, nextId = 1000;

  static class Player {
    String name;
    int x = SPAWN, y = SPAWN, image, hp = 20, mp = 10, targetX = -100, targetY = -100, buildable = -1;
    List<String[]> inventory = new ArrayList<String[]>();
    int id;
  }

  public static void main(String[] args) throws IOException {
    BasicConfigurator.configure();
    new GameServer().start(args.length > 0 ? Integer.parseInt(args[0]) : ConnectionManager.PORT);
  }

  public void start(int port) throws IOException {
    ground.put(key(SPAWN + 2, SPAWN - 3), new String[] {"4", "stone", "1", "1"});
    ground.put(key(SPAWN - 2, SPAWN + 1), new String[] {"7", "stick", "2", "3"});
    acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory()));
    acceptor.setHandler(this);
    acceptor.setReuseAddress(true);
    acceptor.bind(new InetSocketAddress("127.0.0.1", port));
    logger.info("Game server stand-in listening on port " + port);
  }

  public void stop() {
    acceptor.unbind();
    acceptor.dispose(true);
  }

  static long key(int x, int y) {
    return ((long) x << 32) | (y & 0xffffffffL);
  }

  private static int noise(int x, int y) {
    int h = x * 73856093 ^ y * 19349663;
    h ^= h >>> 13;
    return Math.abs(h * 0x5bd1e995 % 1000);
  }

  short tile(int x, int y) {
    Short changed = changes.get(key(x, y));
    if (changed != null) {
      return changed;
    }
    int n = noise(x, y);
    return (short) (nearSpawn(x, y) ? GRASS : n < 25 ? WATER : n < 120 ? DIRT : GRASS);
  }

  /** Around the spawn there is no water and no tree. */
  static boolean nearSpawn(int x, int y) {
    return Math.abs(x - SPAWN) + Math.abs(y - SPAWN) <= 6;
  }

  boolean tree(int x, int y) {
    return !nearSpawn(x, y) && tile(x, y) == GRASS && noise(y, x) < 40;
  }

  boolean rat(int x, int y) {
    return x == SPAWN + 1 && y == SPAWN + 1;
  }

  boolean blocked(int x, int y) {
    short t = tile(x, y);
    if (x < 0 || y < 0 || t == WATER || t == CHANNEL || (t >= 19 && t <= 32) || tree(x, y) || rat(x, y)) {
      return true;
    }
    return playerAt(x, y) != null;
  }

  Player playerAt(int x, int y) {
    for (Player p : players.values()) {
      if (p.x == x && p.y == y) {
        return p;
      }
    }
    return null;
  }

  @Override
  public void sessionOpened(IoSession session) {
    session.write(new Packet("QueryVersion"));
    session.write(new Packet("ServerInfo", new Object[] {"Stand-in", 30, "A game server stand-in on this machine",
        "admin@localhost", "this machine", Integer.getInteger("m3.server.minimumVersion", 30)}));
  }

  @Override
  public synchronized void sessionClosed(IoSession session) {
    players.remove(session);
    broadcastSprites();
  }

  @Override
  public synchronized void messageReceived(IoSession session, Object message) {
    Packet packet = (Packet) message;
    Object[] data = packet.getData();
    String arg = data == null || data.length == 0 || data[0] == null ? null : String.valueOf(data[0]);
    String command = packet.getCommand();
    Player p = players.get(session);
    logger.info("Received " + command + " " + arg);
    if (command.equals("Ping")) {
      session.write(new Packet("Ping", data));
    } else if (command.equals("MyVersion")) {
      logger.info("Client version " + arg);
    } else if (command.equals("Login")) {
      login(session, arg, (String) data[1]);
    } else if (command.equals("CreatePlayer")) {
      create(session, arg, (String) data[1], (Integer) data[3]);
    } else if (p == null) {
      session.write(new Packet("Popup", "Please log in first."));
    } else {
      play(session, p, command.toLowerCase(), arg, data);
    }
  }

  private void login(IoSession session, String name, String hash) {
    Object[] account = accounts.get(name);
    if (account != null && !account[0].equals(hash)) {
      session.write(new Packet("Popup", "Wrong password for " + name + "."));
      return;
    }
    Player p = new Player();
    p.name = name;
    p.id = nextId++;
    p.image = account == null ? image(0) : (Integer) account[1];
    players.put(session, p);
    session.write(area(p.x / AREA, p.y / AREA));
    session.write(sprites(p));
    session.write(inventory(p));
    session.write(status(p));
    session.write(new Packet("LoginSuccessful"));
    session.write(text("Welcome to Reclaimed, " + name + "."));
    broadcastSprites();
  }

  /** The standing frame of the n-th sprite of the new-character page. */
  static int image(int n) {
    return (n / (MOB_COLUMNS / 2) * 4 + 2) * MOB_COLUMNS + n % (MOB_COLUMNS / 2) * 2;
  }

  private void create(IoSession session, String name, String hash, int sprite) {
    if (accounts.containsKey(name)) {
      session.write(new Packet("Popup", "The name " + name + " is already taken."));
      return;
    }
    accounts.put(name, new Object[] {hash, image(sprite)});
    session.write(new Packet("NewPlayerCreated", "Your character " + name + " has been created. You can log in now."));
  }

  private void play(IoSession session, Player p, String command, String arg, Object[] data) {
    switch (command) {
    case "move":
      int dir = Integer.parseInt(arg);
      int nx = p.x + (dir == Const.DIR_E ? 1 : dir == Const.DIR_W ? -1 : 0);
      int ny = p.y + (dir == Const.DIR_S ? 1 : dir == Const.DIR_N ? -1 : 0);
      if (!blocked(nx, ny)) {
        p.x = nx;
        p.y = ny;
        broadcastSprites();
      }
      break;
    case "requestarea":
      session.write(area((Integer) data[0], (Integer) data[1]));
      break;
    case "settarget":
      p.targetX = (Integer) data[0];
      p.targetY = (Integer) data[1];
      session.write(sprites(p));
      break;
    case "say":
      broadcast(text(p.name + " says: " + (arg == null ? "" : arg)));
      break;
    case "emote":
      broadcast(text(p.name + " " + (arg == null ? "" : arg)));
      break;
    case "look":
      session.write(text(look(p.targetX, p.targetY)));
      break;
    case "dig":
      change(session, p, DIRT, "You dig.");
      break;
    case "channel":
      change(session, p, CHANNEL, "You dig a channel.");
      break;
    case "build":
      change(session, p, BUILDS[Integer.parseInt(arg)], "You build.");
      break;
    case "selectbuildable":
      HashMap<String, String> buildables = new HashMap<String, String>();
      for (int i = 0; i < BUILDABLES.length; i++) {
        buildables.put(BUILDABLES[i], "ChooseBuildable-" + i);
      }
      session.write(new Packet("BuildableDialogList", new Object[] {"What would you like to build?", buildables}));
      break;
    case "choosebuildable":
      p.buildable = Integer.parseInt(arg);
      session.write(text("You will build a " + BUILDABLES[p.buildable] + "."));
      break;
    case "buildselected":
      if (p.buildable < 0) {
        session.write(text("Select an object to build first."));
      } else {
        change(session, p, BUILDABLE_TILES[p.buildable], "You build a " + BUILDABLES[p.buildable] + ".");
      }
      break;
    case "get":
      get(session, p, p.targetX, p.targetY);
      break;
    case "getall":
      for (int x = p.x - 1; x <= p.x + 1; x++) {
        for (int y = p.y - 1; y <= p.y + 1; y++) {
          get(session, p, x, y);
        }
      }
      break;
    case "drop":
    case "dropone":
    case "use":
      item(session, p, command, arg);
      break;
    case "requestinventory":
      session.write(inventory(p));
      break;
    case "who":
      StringBuilder who = new StringBuilder("Playing now:");
      for (Player other : players.values()) {
        who.append(' ').append(other.name);
      }
      session.write(text(who.toString()));
      break;
    case "requestcommandlist":
      session.write(text("Commands: say, emote, score, quit, and the buttons of the side panel."));
      break;
    case "questlist":
      HashMap<String, String> quests = new HashMap<String, String>();
      for (int i = 0; i < QUESTS.length; i++) {
        quests.put(QUESTS[i][0], "Quest-" + i);
      }
      session.write(new Packet("DialogList", new Object[] {"Your quests", quests}));
      break;
    case "quest":
      String[] quest = QUESTS[Integer.parseInt(arg)];
      session.write(text(quest[0] + ": " + quest[1]));
      break;
    case "help":
      HashMap<String, String> options = new HashMap<String, String>();
      options.put("Command List", "RequestCommandList");
      options.put("Close", "close");
      session.write(new Packet("Dialog", new Object[] {"Walk with the arrow keys, click a tile to target it.", options}));
      break;
    case "hit":
      hit(session, p);
      break;
    case "score":
      session.write(new Packet("Score", new Object[] {"Name: " + p.name, "Health: " + p.hp + "/20",
          "Position: " + p.x + ", " + p.y, "Items: " + p.inventory.size()}));
      break;
    case "quit":
      session.write(new Packet("CloseYourConnection"));
      break;
    default:
      session.write(text("Unknown command: " + command));
    }
  }

  private String look(int x, int y) {
    Player other = playerAt(x, y);
    String[] item = ground.get(key(x, y));
    return other != null ? "You see " + other.name + "." : rat(x, y) ? "You see a rat." : tree(x, y) ? "You see a tree."
        : item != null ? "You see a " + item[1] + "." : "You see tile " + tile(x, y) + " at " + x + ", " + y + ".";
  }

  private void change(IoSession session, Player p, short tile, String message) {
    if (p.targetX < 0) {
      session.write(text("Click on a tile first."));
      return;
    }
    changes.put(key(p.targetX, p.targetY), tile);
    broadcast(new Packet("TileChange", new Object[] {p.targetX, p.targetY, 0, tile}));
    session.write(text(message));
  }

  private void get(IoSession session, Player p, int x, int y) {
    String[] item = ground.remove(key(x, y));
    if (item == null) {
      return;
    }
    p.inventory.add(item);
    session.write(text("You pick up the " + item[1] + "."));
    session.write(inventory(p));
    broadcastSprites();
  }

  private void item(IoSession session, Player p, String command, String id) {
    for (String[] item : p.inventory) {
      if (!item[2].equals(id)) {
        continue;
      }
      int left = command.equals("drop") ? 0 : Integer.parseInt(item[3]) - 1;
      if (command.equals("drop") || command.equals("dropone")) {
        String[] dropped = item.clone();
        dropped[3] = String.valueOf(Integer.parseInt(item[3]) - left);
        ground.put(key(p.x, p.y), dropped);
      }
      item[3] = String.valueOf(left);
      if (left == 0) {
        p.inventory.remove(item);
      }
      session.write(text(command.equals("use") ? "You use the " + item[1] + "." : "You drop the " + item[1] + "."));
      session.write(inventory(p));
      broadcastSprites();
      return;
    }
    session.write(text("You have no such item."));
  }

  private void hit(IoSession session, Player p) {
    if (!rat(p.targetX, p.targetY) || Math.abs(p.targetX - p.x) > 1 || Math.abs(p.targetY - p.y) > 1) {
      session.write(text("There is nothing next to you there to attack."));
      return;
    }
    int damage = 3 + rathp % 3, bite = 1 + rathp % 2;
    rathp -= damage;
    p.hp = Math.max(1, p.hp - bite);
    session.write(new Packet("InCombat", true));
    session.write(new Packet("CombatUpdate", (Object[]) new String[] {p.name, "hits", "" + damage, "rat", "bites", "" + bite}));
    session.write(status(p));
    if (rathp <= 0) {
      rathp = 10;
      session.write(new Packet("InCombat", false));
      session.write(text("The rat dies. Another one creeps in."));
    }
  }

  Packet area(int ax, int ay) {
    short[] matrix = new short[AREA * AREA];
    for (int i = 0; i < matrix.length; i++) {
      matrix[i] = tile(ax * AREA + i % AREA, ay * AREA + i / AREA);
    }
    return new Packet("Area", new Object[] {ax, ay, 0, matrix});
  }

  private Packet sprites(Player p) {
    ArrayList<Object[]> sprites = new ArrayList<Object[]>();
    for (int x = p.x - VIEW_X; x <= p.x + VIEW_X; x++) {
      for (int y = p.y - VIEW_Y; y <= p.y + VIEW_Y; y++) {
        String[] item = ground.get(key(x, y));
        if (item != null) {
          sprites.add(sprite(x, y, Integer.parseInt(item[0]), item[1], Const.TYPE_ITEM, Integer.parseInt(item[2])));
        }
        if (tree(x, y)) {
          sprites.add(sprite(x, y, 1, "tree", Const.TYPE_PIECE, 0));
        }
        if (rat(x, y)) {
          sprites.add(sprite(x, y, image(19), "rat", Const.TYPE_MOBILE, 1));
        }
      }
    }
    for (Player other : players.values()) {
      sprites.add(sprite(other.x, other.y, other.image, other.name, Const.TYPE_MOBILE, other.id));
    }
    ArrayList<String[]> actions = new ArrayList<String[]>();
    actions.add(new String[] {"Examine", "Look", ""});
    if (ground.containsKey(key(p.targetX, p.targetY))) {
      actions.add(new String[] {"Pick up", "Get", ""});
    }
    if (rat(p.targetX, p.targetY)) {
      actions.add(new String[] {"Attack", "Hit", ""});
    }
    if (!blocked(p.targetX, p.targetY)) {
      actions.add(new String[] {"Dig here", "Dig", ""});
    }
    return new Packet("SpriteList", new Object[] {sprites, p.x, p.y, p.targetX, p.targetY, 0, 1, 1,
        p.targetX < 0 ? new String[0][] : actions.toArray(new String[0][])});
  }

  private static Object[] sprite(int x, int y, int image, String name, byte type, int id) {
    return new Object[] {x, y, 1, image, "A " + name, name, 0, (byte) 0, type, id, (byte) 1, (byte) 1};
  }

  private static Packet inventory(Player p) {
    return new Packet("Inventory", p.inventory.toArray(new Object[0]));
  }

  private static Packet status(Player p) {
    return new Packet("UpdateStatus", new Object[] {p.name, p.hp, 20, p.mp, 10});
  }

  private static Packet text(String text) {
    return new Packet("Text", text);
  }

  private void broadcast(Packet packet) {
    for (IoSession session : players.keySet()) {
      session.write(packet);
    }
  }

  private void broadcastSprites() {
    for (IoSession session : players.keySet()) {
      session.write(sprites(players.get(session)));
    }
  }
}
