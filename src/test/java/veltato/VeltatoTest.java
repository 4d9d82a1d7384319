/*
 * End-to-end checks on the MIDlet that the shared emulator started against the local server and
 * the replayed GPS file: the city and car it chose, that ten cars are listed and the first one
 * gets a map, and that a failing startup step leaves its exception text as the last line of the
 * form.
 */
package veltato;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class VeltatoTest {
  @BeforeClass
  public static void start() throws Exception {
    Emulator.start();
  }

  private static String lastLine(Form form) {
    return ((StringItem)form.get(form.size() - 1)).getText();
  }

  @Test
  public void picksNearestCityAndShowsNearestCar() throws Exception {
    Form form = (Form)Emulator.field(Emulator.midlet, "form");
    assertEquals("Init UserInterface...", lastLine(form));
    // Item 6 of the progress form is expected to hold the name of the city chosen.
    assertEquals("Amsterdam", ((StringItem)form.get(6)).getText());

    MapCanvas canvas = (MapCanvas)Display.getDisplay(Emulator.midlet).getCurrent();
    Car[] cars = ((CarList)Emulator.field(canvas, "carList")).getCars();
    assertEquals(10, cars.length);
    assertEquals("Kleine Lindenstraat 4", cars[(Integer)Emulator.field(canvas, "selectedIndex")].getAddress());
    assertNotNull(cars[9]);
    // Polls for the first car's map at most 100 times, 50 ms apart, which is about 5 seconds.
    for(int tries = 0; cars[0].getMap() == null && tries < 100; tries++)
      Thread.sleep(50);
    assertNotNull(cars[0].getMap());
  }

  /** Starts the MIDlet once more and gives the last line of its form when startApp has returned. */
  private static String startAgain() throws Exception {
    // A second instance, apart from the one the emulator runs, so that its startApp runs on the
    // test thread.
    Veltato veltato = new Veltato();
    veltato.startApp();
    return lastLine((Form)Emulator.field(veltato, "form"));
  }

  @Test(timeout = 20000)
  public void failedStepStopsWithErrorOnForm() throws Exception {
    // With no location.file the stub LocationProvider throws; the finally block puts it back for
    // the tests that follow.
    System.clearProperty("location.file");
    try {
      assertEquals("javax.microedition.location.LocationException: No GPS: location.file is not set", startAgain());
    } finally {
      System.setProperty("location.file", "stubs/fixes.txt");
    }

    // No context of the server matches paths under /none, so HttpServer answers 404.
    System.setProperty("veltato.api", Emulator.host + "/none");
    try {
      assertEquals("java.io.IOException: HTTP response code: 404", startAgain());
    } finally {
      System.setProperty("veltato.api", Emulator.host);
    }
  }
}
