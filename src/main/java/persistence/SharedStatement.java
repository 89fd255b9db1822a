package persistence;

import android.database.sqlite.SQLiteStatement;
import java.util.concurrent.atomic.AtomicBoolean;

/** A compiled statement that is reused while no one else holds it; a busy one gives a fresh statement. */
public abstract class SharedStatement {
   private final Database database;
   private final AtomicBoolean inUse = new AtomicBoolean();
   private SQLiteStatement statement;

   public SharedStatement(Database database) {
      this.database = database;
   }

   public abstract String createQuery();

   public SQLiteStatement acquire() {
      if (!this.inUse.compareAndSet(false, true)) {
         return this.database.getWritableDatabase().compileStatement(createQuery());
      }
      if (this.statement == null) {
         this.statement = this.database.getWritableDatabase().compileStatement(createQuery());
      }
      return this.statement;
   }

   public void release(SQLiteStatement used) {
      if (used == this.statement) {
         this.inUse.set(false);
      } else {
         used.close();
      }
   }
}
