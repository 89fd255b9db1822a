package inspect;

public final class ObjectChecks {
   private ObjectChecks() {
   }

   // The held value's type has no implementation, so only null may be there.
   public static void check(Object value) {
      if (value != null) {
         throw new ClassCastException(value.getClass().getName());
      }
   }
}
