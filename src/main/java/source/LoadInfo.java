package source;

/** What a media load was; it is handed on to the listeners as is. */
public final class LoadInfo {
}
