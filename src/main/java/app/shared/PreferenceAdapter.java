/*
 * Writes one Preference entity per statement, binding the key and a nullable long value.
 */
package app.shared;

import android.database.sqlite.SQLiteStatement;
import androidx.work.impl.WorkDatabase;
import persistence.InsertAdapter;

/** Inserts or replaces Preference rows (kind 1, the only kind CompositeHelper makes). */
public final class PreferenceAdapter extends InsertAdapter {
   public PreferenceAdapter(CompositeHelper owner, WorkDatabase database, int kind) {
      super(database);
   }

   @Override
   public String createQuery() {
      // On a conflict with an existing row, SQLite's OR REPLACE deletes that row and inserts the
      // new one.
      return "INSERT OR REPLACE INTO Preference (`key`, long_value) VALUES (?, ?)";
   }

   @Override
   protected void bind(SQLiteStatement statement, Object entity) {
      // The entity must be a Preference, or the cast throws ClassCastException.
      Preference preference = (Preference)entity;
      statement.bindString(1, preference.key);
      // A null value is bound as SQL NULL, because unboxing it for bindLong would throw.
      if (preference.value == null) {
         statement.bindNull(2);
      } else {
         statement.bindLong(2, preference.value);
      }
   }
}
