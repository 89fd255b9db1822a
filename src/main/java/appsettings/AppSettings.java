package appsettings;

/** The app's settings as fetched; their arrival lets crash reports be sent. */
public final class AppSettings {
}
