package inject;

import provide.InstanceProvider;

/** A provider that builds a new instance on each get. */
public interface InstanceFactory extends InstanceProvider {
}
