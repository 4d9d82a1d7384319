/*
 * Replacement for the outside JSON library of package unnamed: a JSON array,
 * handing on to org.json.
 */
package unnamed;

import org.json.JSONArray;

public class JsonArray {
  private final JSONArray array;

  JsonArray(JSONArray array) {
    this.array = array;
  }

  public int length() {
    return array.length();
  }

  public JsonObject getObject(int index) {
    return new JsonObject(array.getJSONObject(index));
  }

  public double getDouble(int index) {
    return array.getDouble(index);
  }
}
