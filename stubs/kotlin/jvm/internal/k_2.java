// Stand-in for helpers of outside libraries, under the name a build tool gave them (Java, since
// Kotlin may not declare in package kotlin): p gives a live filtered view of a set, v a set's hash
// code, q a work spec's generational id; an instance is an emoji-metadata load callback: C takes
// the loaded metadata, B the error.
package kotlin.jvm.internal;

import app.metadata.LoadedMetadata;
import app.work.WorkGenerationalId;
import app.work.WorkSpec;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

public class k_2 {
   public void B(Throwable error) {
   }

   public void C(LoadedMetadata metadata) {
   }

   public static <E> Set<E> p(final Set<E> set, final Predicate<? super E> keep) {
      return new AbstractSet<E>() {
         @Override
         public Iterator<E> iterator() {
            return set.stream().filter(keep).iterator();
         }

         @Override
         public int size() {
            return (int) set.stream().filter(keep).count();
         }
      };
   }

   public static int v(Set<?> set) {
      int hash = 0;
      for (Object element : set) {
         hash += Objects.hashCode(element);
      }
      return hash;
   }

   public static WorkGenerationalId q(WorkSpec spec) {
      return new WorkGenerationalId(spec.getId(), spec.getGeneration());
   }
}
