package metadata;

/** What crash reports carry about the app. */
public final class AppMetadata {
}
