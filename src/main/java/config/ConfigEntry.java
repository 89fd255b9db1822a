package config;

/** A configuration sent over the settings channel, with its generation number. */
public final class ConfigEntry {
   public final int generation;

   public ConfigEntry(int generation) {
      this.generation = generation;
   }
}
