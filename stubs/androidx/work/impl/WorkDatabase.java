// Stand-in for the work library's WorkDatabase (a Room database there): here it is the project's
// own persistence.Database, which holds the Preference and WorkProgress tables.
package androidx.work.impl;

import android.content.Context;
import persistence.Database;

public class WorkDatabase extends Database {
   public WorkDatabase(Context context, String name) {
      super(context, name);
   }
}
