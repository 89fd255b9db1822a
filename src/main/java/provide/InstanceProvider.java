/*
 * Supplies an object on demand; InstanceFactory extends it to build fresh instances.
 */
package provide;

public interface InstanceProvider {
   Object get();
}
