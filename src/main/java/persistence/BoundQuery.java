package persistence;

/** A query with its string arguments, bound from index 1. */
public final class BoundQuery {
   public final String sql;
   public String[] args;

   private BoundQuery(String sql, int argCount) {
      this.sql = sql;
      this.args = new String[argCount];
   }

   public static BoundQuery acquire(int argCount, String sql) {
      return new BoundQuery(sql, argCount);
   }

   public void bindString(int index, String value) {
      this.args[index - 1] = value;
   }

   // Drops the bound arguments once the query has run.
   public void release() {
      this.args = null;
   }
}
