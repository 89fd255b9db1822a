package remote;

import org.json.JSONArray;
import org.json.JSONObject;

/** Fetched config values, the rollouts they take part in and the template version. */
public final class ConfigSnapshot {
   public final JSONObject configs;
   public final JSONArray rolloutsMetadata;
   public final long templateVersion;

   public ConfigSnapshot(JSONObject configs, JSONArray rolloutsMetadata, long templateVersion) {
      this.configs = configs;
      this.rolloutsMetadata = rolloutsMetadata;
      this.templateVersion = templateVersion;
   }
}
