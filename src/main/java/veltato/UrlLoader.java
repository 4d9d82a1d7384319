/*
 * Opens a connection to a URL, failing early on a non-200 HTTP reply, and reads its body as an
 * image or as a JSON object. The stream opened by either reader is kept so that close can release
 * it together with the connection.
 */
package veltato;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Image;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class UrlLoader {
  private InputConnection connection;
  private InputStream in;

  public UrlLoader(String url) throws IOException {
    connection = (InputConnection)Connector.open(url);
    if(connection instanceof HttpConnection) {
      int responseCode = ((HttpConnection)connection).getResponseCode();
      // For HTTP, any status but 200 closes the connection before throwing, so the caller never
      // holds a loader that needs closing.
      if(responseCode != 200) {
	connection.close();
	throw new IOException("HTTP response code: " + responseCode);
      }
    }
  }

  /**
   * Open an input reader from the current connection.
   * @return  The reader.
   */
  private InputStreamReader openReader() throws IOException {
    in = connection.openInputStream();

    String encoding = null;
    if(connection instanceof HttpConnection) {
      HttpConnection hc = (HttpConnection)connection;
      String contentType = hc.getType();
      // The Content-Type is split on semicolons, and the parameters after the media type are
      // searched for charset; for example, "application/json; charset=UTF-8" gives UTF-8.
      String[] params = MathUtil.split(contentType == null ? "" : contentType, ";");
      for(int i = 1; i < params.length; i++) {
	String[] param = MathUtil.split(params[i], "=");
	if(param.length != 2)
	  continue;
	if(!param[0].trim().equalsIgnoreCase("charset"))
	  continue;
	encoding = param[1].trim();
	break;
      }
      // Without a charset parameter, the connection's content encoding is tried; if that is also
      // null, the reader uses the platform default.
      if(encoding == null)
	encoding = hc.getEncoding();
    }

    InputStreamReader reader;
    if(encoding == null)
      reader = new InputStreamReader(in);
    else
      reader = new InputStreamReader(in, encoding);
      
    return reader;
  }

  public final Image getImage() throws IOException {
    in = connection.openInputStream();
    return Image.createImage(in);
  }

  public final JSONObject getJson() throws IOException {
    return new JSONObject(new JSONTokener(openReader()));
  }

  public final void close() throws IOException {
    if(in != null)
      in.close();
    if(connection != null)
      connection.close();
  }
}
