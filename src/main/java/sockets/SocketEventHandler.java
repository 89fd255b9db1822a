package sockets;

import websocket.SocketMessage;

/** Takes the messages a socket receives. */
public interface SocketEventHandler {
   void postTask(SocketMessage message);
}
