/*
 * MIDlet that shows a startup form while it registers the canvas as location listener and polls
 * for a first fix. It then fetches the service's cities, picks the one whose center is nearest,
 * fetches that city's vehicles and adds each one to the canvas's distance-sorted list. Failures in
 * the location or network steps are appended to the form and stop startup. Static helpers fetch
 * map images and JSON through UrlLoader, and system properties can override the server roots.
 */
package veltato;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;
import javax.microedition.midlet.MIDlet;

import org.json.JSONArray;
import org.json.JSONObject;

public class Veltato extends MIDlet {
  private MapCanvas canvas;
  private Form form;

  public void startApp() {
    canvas = new MapCanvas();

    form = new Form("Veltato");

    Display display = Display.getDisplay(this);
    display.setCurrent(form);

    form.append("This product uses the car2go API but is not endorsed or certified by car2go.");
    form.append("Using GPS...");

    try {
      Criteria criteria = new Criteria();
      criteria.setPreferredResponseTime(1000);
      LocationProvider lp = LocationProvider.getInstance(criteria);
      // Asks for a fix every second, with the default timeout and results at most one second old.
      lp.setLocationListener(canvas, 1, -1, 1);
    } catch(LocationException le) {
      le.printStackTrace();
      form.append(le.toString());
      return;
    }
    
    // Polls every 100 ms until the first locationUpdated has set a position, which also creates
    // the canvas's car list.
    while(canvas.getPosition() == null) {
      try {
	Thread.sleep(100);
      } catch(InterruptedException e) {
	e.printStackTrace();
      }
    }
    
    form.append("Ok");

    form.append("Get car2go cities...");
    JSONObject cities = null;
    try {
      cities = loadJsonFromUrl(host("veltato.api", "https://www.car2go.com") + "/api/v2.1/locations?loc=amsterdam&oauth_consumer_key=YOUR_CONSUMER_KEY&format=json");
      form.append("Ok");
    } catch(Exception e) {
      form.append(e.toString());
      return;
    }
  
    form.append("Nearest city...");
    String loc = null;
    try {
      Coordinates coords = canvas.getPosition();
      // One Coordinates object is reused for each city center, and its altitude stays zero.
      Coordinates cityPosition = new Coordinates(0, 0, 0);
      float mindist = Float.MAX_VALUE;
      JSONArray locations = cities.getJSONArray("location");
      for(int i = 0; i < locations.length(); i++) {
	JSONObject city = locations.getJSONObject(i);
	JSONObject mapSection = city.getJSONObject("mapSection");
	JSONObject cityCenter = mapSection.getJSONObject("center");
	cityPosition.setLatitude(cityCenter.getDouble("latitude"));
	cityPosition.setLongitude(cityCenter.getDouble("longitude"));
	// The city nearest the user wins; because the comparison is strict, a tie keeps the earlier
	// city.
	float dist = cityPosition.distance(coords);
	if(dist < mindist) {
	  mindist = dist;
	  loc = city.getString("locationName");
	}
      }
      form.append(loc);
    } catch(Exception e) {
      form.append(e.toString());
      return;
    }
    
    form.append("Get car2go cars...");
    JSONObject cars = null;
    try {
      cars = loadJsonFromUrl(host("veltato.api", "https://www.car2go.com") + "/api/v2.1/vehicles?loc=" + loc + "&oauth_consumer_key=YOUR_CONSUMER_KEY&format=json");
      form.append("Ok");
    } catch(Exception e) {
      form.append(e.toString());
      return;
    }
    
    form.append("Nearest cars...");
    try {
      JSONArray placemarks = cars.getJSONArray("placemarks");
      for(int i = 0; i < placemarks.length(); i++) {
	JSONObject placemark = placemarks.getJSONObject(i);
	JSONArray coordinates = placemark.getJSONArray("coordinates");
	// The coordinates array holds longitude first, then latitude.
	double latitude = coordinates.getDouble(1);
	double longitude = coordinates.getDouble(0);
	Coordinates position = new Coordinates(latitude,
					       longitude,
					       0);
	String address = placemark.getString("address");
	String engineType = placemark.getString("engineType");
	int fuel = placemark.getInt("fuel");
	// Each car is inserted by distance into the ten-slot list, so only the ten cars nearest the
	// user's position remain.
	canvas.addCar(new Car(position, address, engineType, fuel));
      }
      form.append("Ok");
    } catch(Exception e) {
      form.append(e.toString());
      return;
    }

    form.append("Init UserInterface...");
    // The canvas thread starts only after every car is added, so its first pass sees the filled
    // list.
    display.setCurrent(canvas);
    new Thread(canvas).start();
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }

  /**
   * Calls destroyApp before notifyDestroyed, because the platform does not call destroyApp when a
   * MIDlet ends this way.
   */
  public void exitMIDlet() {
    destroyApp(true);
    notifyDestroyed();
  }

  /**
   * Get the scheme and host of a server's URLs.
   * @param key   The system property that replaces them where it is set.
   * @param host  The scheme and host otherwise.
   * @return      The scheme and host to use.
   */
  private static String host(String key, String host) {
    String value = System.getProperty(key);
    return value == null ? host : value;
  }

  /**
   * Get the map image around a coordinate set.
   * @param coords  The coordinate set to center the request around.
   * @param zoom    The map's zoom level.
   * @param width   The map's width in pixels.
   * @param height  The map's height in pixels.
   * @return        The requested map image.
   */
  public static Image getMapImage(Coordinates coords, int zoom, int width, int height) throws IOException {
    // The request carries the center as latitude,longitude, then the zoom, then the size as
    // widthxheight.
    String loc = host("veltato.map", "http://staticmap.openstreetmap.de") + "/staticmap.php?center=" + coords.getLatitude() + "," + coords.getLongitude();
    loc = loc + "&zoom=" + zoom;
    loc = loc + "&size=" + width + "x" + height;
 
    // The constructor throws on a non-200 reply; once it succeeds, the finally block closes the
    // stream and connection even if decoding fails.
    UrlLoader loader = new UrlLoader(loc);
    try {
      return loader.getImage();
    } finally {
      loader.close();
    }
  }
  
  /**
   * Load a JSON object from an URL.
   * @param url  The URL to load from.
   * @return     The requested JSON object.
   */ 
  public static JSONObject loadJsonFromUrl(String url) throws IOException {
    // Follows the same open, read and close pattern as getMapImage, but parses the body as JSON.
    UrlLoader loader = new UrlLoader(url);
    try {
      return loader.getJson();
    } finally {
      loader.close();
    }
  }
}
