package source;

/** The media that a load or a format change concerns; it is handed on to the listeners as is. */
public final class MediaData {
}
