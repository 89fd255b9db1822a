package websocket;

/** A text message received on a websocket. */
public final class SocketMessage {
   public final String text;

   public SocketMessage(String text) {
      this.text = text;
   }
}
