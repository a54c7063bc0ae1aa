/*
 * Connects the network session to the client: each received message is cast to Packet and queued
 * on ClientMain.toProcess for later handling, while any session exception closes the session and
 * reports a fatal disconnect.
 */
package m3.net;

import m3.ClientMain;
import m3.Util;
import m3.shared.Packet;

import org.apache.log4j.Logger;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class ClientSessionHandler extends IoHandlerAdapter
{
public static Logger logger = Logger.getLogger(ClientSessionHandler.class);

public void messageReceived( IoSession session, Object message )
{
	// A message that is not a Packet throws ClassCastException here.
	Packet p = (Packet)message;

	// queue the packet for processing by the client
	logger.trace("Client got message: "+p.toString());
	ClientMain.toProcess.add(p);
}

public void exceptionCaught(IoSession session, Throwable cause)
{
	logger.warn(cause);
	session.close();

	Util.fatalDisconnectError("A network error has occured:\n"+cause.getMessage());
}


}
