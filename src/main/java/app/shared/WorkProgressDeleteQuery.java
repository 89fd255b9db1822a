/*
 * Supplies the SQL for a shared delete statement on work progress: kind 0 removes the rows for the
 * work spec id bound to the placeholder, and any other kind removes every row.
 */
package app.shared;

import persistence.Database;
import persistence.SharedStatement;

public final class WorkProgressDeleteQuery extends SharedStatement {
   public final int kind;

   public WorkProgressDeleteQuery(Database database, int kind) {
      super(database);
      this.kind = kind;
   }

   @Override
   public final String createQuery() {
      switch(this.kind) {
      case 0:
         return "DELETE from WorkProgress where work_spec_id=?";
      default:
         return "DELETE FROM WorkProgress";
      }
   }
}
