package core;

/** Told of a value when it becomes available. */
public interface ChangeListener {
   void onChanged(Object value);
}
