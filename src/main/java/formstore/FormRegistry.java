package formstore;

import consent.LoadedForm;
import java.util.HashMap;
import java.util.Map;

/** Loaded consent forms by their hash code, the id the channel sends for them. */
public final class FormRegistry {
   public final Map<Integer, LoadedForm> forms = new HashMap<>();
}
