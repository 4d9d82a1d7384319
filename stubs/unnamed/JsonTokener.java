/*
 * Replacement for the outside JSON library of package unnamed (served by no
 * registry under that name): reads JSON text, handing on to org.json.
 */
package unnamed;

import java.io.Reader;

import org.json.JSONTokener;

public class JsonTokener {
  final JSONTokener tokener;

  public JsonTokener(Reader reader) {
    tokener = new JSONTokener(reader);
  }
}
