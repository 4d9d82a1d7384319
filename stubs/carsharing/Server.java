/*
 * Stand-in for the car-sharing web API and the static-map server that the
 * MIDlet calls, on 127.0.0.1. Its cities and cars come from a JSON data file
 * (stubs/cities.json); a map image is a blank PNG of the size asked, as no
 * map renderer is rebuilt here.
 * Usage: java carsharing.Server PORT DATAFILE
 */
package carsharing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class Server {
  private static final Pattern SIZE = Pattern.compile("([1-9][0-9]{0,3})x([1-9][0-9]{0,3})");

  public static void main(String[] args) throws IOException {
    start(Integer.parseInt(args[0]), args[1]);
  }

  /** Starts serving on 127.0.0.1 and the port (0 for a free one). */
  public static HttpServer start(int port, String dataFile) throws IOException {
    JSONArray cities = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getJSONArray("cities");
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/api/v2.1/locations", exchange -> {
	JSONArray locations = new JSONArray();
	for(int i = 0; i < cities.length(); i++) {
	  JSONObject city = cities.getJSONObject(i);
	  locations.put(new JSONObject().put("locationName", city.get("locationName")).put("mapSection", city.get("mapSection")));
	}
	sendJson(exchange, new JSONObject().put("location", locations));
      });
    server.createContext("/api/v2.1/vehicles", exchange -> {
	String loc = query(exchange).get("loc");
	for(int i = 0; i < cities.length(); i++) {
	  JSONObject city = cities.getJSONObject(i);
	  if(city.getString("locationName").equals(loc)) {
	    sendJson(exchange, new JSONObject().put("placemarks", city.get("placemarks")));
	    return;
	  }
	}
	send(exchange, 404, "text/plain", ("No city " + loc).getBytes(StandardCharsets.UTF_8));
      });
    server.createContext("/staticmap.php", exchange -> {
	String size = query(exchange).get("size");
	Matcher m = SIZE.matcher(size == null ? "" : size);
	if(!m.matches()) {
	  send(exchange, 400, "text/plain", "size=WIDTHxHEIGHT".getBytes(StandardCharsets.UTF_8));
	  return;
	}
	BufferedImage image = new BufferedImage(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), BufferedImage.TYPE_INT_RGB);
	Graphics g = image.getGraphics();
	g.setColor(new Color(0xEEEEE4));
	g.fillRect(0, 0, image.getWidth(), image.getHeight());
	ByteArrayOutputStream png = new ByteArrayOutputStream();
	ImageIO.write(image, "png", png);
	send(exchange, 200, "image/png", png.toByteArray());
      });
    server.start();
    return server;
  }

  private static Map<String, String> query(HttpExchange exchange) {
    Map<String, String> params = new HashMap<>();
    String query = exchange.getRequestURI().getRawQuery();
    for(String param : query == null ? new String[0] : query.split("&")) {
      String[] pair = param.split("=", 2);
      if(pair.length == 2)
	params.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
    }
    return params;
  }

  private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
    send(exchange, 200, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length);
    try(OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
