package backend;

/** The settings a backend registry is made with. */
public final class BackendConfig {
}
