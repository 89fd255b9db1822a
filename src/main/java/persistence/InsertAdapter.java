package persistence;

import android.database.sqlite.SQLiteStatement;

/** Inserts entities through a shared statement that bind fills from each entity. */
public abstract class InsertAdapter extends SharedStatement {
   public InsertAdapter(Database database) {
      super(database);
   }

   protected abstract void bind(SQLiteStatement statement, Object entity);

   public final void insert(Object entity) {
      SQLiteStatement statement = acquire();
      try {
         bind(statement, entity);
         statement.executeInsert();
      } finally {
         release(statement);
      }
   }
}
