/*
 * Runs a bound query's SQL and arguments on the database's readable connection and hands the open
 * cursor to the caller.
 */
package app.ads;

import android.database.Cursor;
import persistence.BoundQuery;
import persistence.Database;

public final class QueryUtils {
   private QueryUtils() {
   }

   public static Cursor runQuery(Database database, BoundQuery query) {
      return database.getReadableDatabase().rawQuery(query.sql, query.args);
   }
}
