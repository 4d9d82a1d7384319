/*
 * Replacement for the outside JSON library of package unnamed: a JSON object,
 * handing on to org.json. Missing keys and wrong types throw org.json's
 * JSONException.
 */
package unnamed;

import org.json.JSONObject;

public class JsonObject {
  private final JSONObject object;

  public JsonObject(JsonTokener tokener) {
    this(new JSONObject(tokener.tokener));
  }

  JsonObject(JSONObject object) {
    this.object = object;
  }

  public JsonArray getArray(String key) {
    return new JsonArray(object.getJSONArray(key));
  }

  public JsonObject getObject(String key) {
    return new JsonObject(object.getJSONObject(key));
  }

  public double getDouble(String key) {
    return object.getDouble(key);
  }

  public String getString(String key) {
    return object.getString(key);
  }

  public int getInt(String key) {
    return object.getInt(key);
  }
}
