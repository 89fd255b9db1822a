/*
 * Creates both tables when the database is first opened at version 1. Each transaction method
 * fetches the writable database and forwards to it, so a caller brackets its work with begin, mark
 * successful and end.
 */
package persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

/** An SQLite database holding the Preference and WorkProgress tables; a null name keeps it in memory. */
public class Database extends SQLiteOpenHelper {
   public Database(Context context, String name) {
      super(context, name, null, 1);
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE Preference (`key` TEXT NOT NULL PRIMARY KEY, long_value INTEGER)");
      db.execSQL("CREATE TABLE WorkProgress (work_spec_id TEXT NOT NULL PRIMARY KEY, progress BLOB NOT NULL)");
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Only version 1 exists.
   }

   /**
    * Throws when called on the main looper's thread, so callers fail before they touch the
    * database from the UI thread.
    */
   public void assertNotMainThread() {
      if (Looper.getMainLooper().isCurrentThread()) {
         throw new IllegalStateException("Cannot access the database on the main thread");
      }
   }

   public void beginTransaction() {
      getWritableDatabase().beginTransaction();
   }

   public void setTransactionSuccessful() {
      getWritableDatabase().setTransactionSuccessful();
   }

   /**
    * Without an earlier setTransactionSuccessful, ending the transaction rolls it back.
    */
   public void endTransaction() {
      getWritableDatabase().endTransaction();
   }
}
