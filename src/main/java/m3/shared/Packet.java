/*
 * Serializable network message made of a command string and an optional array of payload objects;
 * toString shows only the command.
 */
package m3.shared;

import java.io.Serializable;

public class Packet implements Serializable
{
private static final long serialVersionUID = 3257291348313649972L;

private String command;
private Object[] data;

/**
 * data stays null here, so getData returns null.
 */
public Packet(String command) { this( command, null ); }
public Packet(String c, Object[] d) { command = c; data = d; }
/**
 * A single payload is wrapped in a one-element array.
 */
public Packet(String c, Object d) { command = c; data = new Object[1]; data[0] = d; }

public String getCommand() { return command; }
public String toString() { return "<Packet: "+command+">"; }
public Object[] getData() { return data; }

}
