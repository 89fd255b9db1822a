package consent;

/** A consent form that has loaded. */
public final class LoadedForm {
}
