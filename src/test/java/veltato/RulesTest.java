/*
 * Unit tests that need no emulator: CarList's capacity and order, MedianFilter's window,
 * MathUtil's split, pow and round, and UrlLoader's charset handling against a throwaway
 * HttpServer.
 */
package veltato;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.microedition.location.Coordinates;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class RulesTest {
  @Test
  public void carListKeepsTenNearestInOrderOfDistance() {
    Coordinates origin = new Coordinates(52.37, 4.89, 0);
    CarList list = new CarList(10, origin);
    // Twelve cars 0.001 degrees, about 111 m, apart to the north, added in shuffled order; cars 10
    // and 11 must be dropped and the rest sorted by their number.
    int[] order = {5, 11, 0, 8, 2, 10, 7, 1, 9, 4, 6, 3};
    for(int i = 0; i < order.length; i++)
      list.add(new Car(new Coordinates(52.37 + order[i] * 0.001, 4.89, 0), "car " + order[i], "CE", 50));
    Car[] cars = list.getCars();
    assertEquals(10, cars.length);
    for(int i = 0; i < 10; i++)
      assertEquals("car " + i, cars[i].getAddress());
  }

  @Test
  public void medianFilterTakesMedianOfLastFive() {
    MedianFilter filter = new MedianFilter(5);
    filter.add(100);
    filter.add(10);
    // With two samples, 100 and 10, the expected median is the upper one.
    assertEquals(100, filter.median(), 0);
    float[] samples = {40, 20, 50, 30};
    for(int i = 0; i < samples.length; i++)
      filter.add(samples[i]);
    // The window of five keeps 10, 40, 20, 50 and 30 once 100 falls out; sorted, the middle one is
    // 30.
    assertEquals(30, filter.median(), 0);
  }

  @Test
  public void mathUtilSplitPowRound() {
    // The trailing empty piece is dropped and the leading space is kept.
    assertArrayEquals(new String[] {"text/html", " charset=UTF-8"}, MathUtil.split("text/html; charset=UTF-8;", ";"));
    assertArrayEquals(new String[] {"text/html"}, MathUtil.split("text/html", ";"));
    assertEquals(0.125, MathUtil.pow(2, -3), 0);
    assertEquals(3, MathUtil.round(2.5));
    // Halves round up, toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
    assertEquals(-2, MathUtil.round(-2.5));
    assertEquals(-3, MathUtil.round(-2.6));
  }

  @Test
  public void urlLoaderTakesCharsetFromContentType() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
	// In ISO-8859-1 the é is the single byte 0xE9, so the text comes back intact only if the
	// loader uses the charset the header names.
	byte[] body = "{\"address\": \"Caf\u00e9 Nord\"}".getBytes("ISO-8859-1");
	exchange.getResponseHeaders().set("Content-Type", "application/json; charset=ISO-8859-1");
	exchange.sendResponseHeaders(200, body.length);
	try(OutputStream out = exchange.getResponseBody()) {
	  out.write(body);
	}
      });
    server.start();
    try {
      UrlLoader loader = new UrlLoader("http://127.0.0.1:" + server.getAddress().getPort() + "/");
      assertEquals("Caf\u00e9 Nord", loader.getJson().getString("address"));
      loader.close();
    } finally {
      // stop(0) closes the server without waiting for open exchanges.
      server.stop(0);
    }
  }
}
