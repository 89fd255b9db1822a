package queued;

import app.shared.CompositeHelper;
import realtime.RealtimeConnection;
import websocket.SocketMessage;

/** Hands a received socket message to the helper's connection (kind 22, the only one queued). */
public final class QueuedTask implements Runnable {
   private final CompositeHelper target;
   private final Object arg;

   public QueuedTask(int kind, CompositeHelper target, Object arg) {
      this.target = target;
      this.arg = arg;
   }

   @Override
   public void run() {
      ((RealtimeConnection)this.target.second).onMessage.accept(((SocketMessage)this.arg).text);
   }
}
