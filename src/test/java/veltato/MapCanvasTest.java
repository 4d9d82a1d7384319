/*
 * Drives MapCanvas directly through its LocationListener callback and its key handler. The first
 * test feeds lost fixes and valid ones, and expects the first valid QualifiedCoordinates object to
 * be kept and overwritten in place with the newest position and the median accuracy. The second
 * adds three cars and expects LEFT and RIGHT to stop at both ends of 0..2 instead of wrapping,
 * then paints once.
 */
package veltato;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;
import javax.microedition.location.QualifiedCoordinates;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapCanvasTest {
  @BeforeClass
  public static void start() throws Exception {
    Emulator.start();
  }

  private static Location fix(QualifiedCoordinates coordinates) {
    // The empty anonymous subclass reaches Location's protected constructor; null coordinates make
    // a lost fix.
    return new Location(coordinates) {};
  }

  @Test
  public void takesFirstValidFixThenUpdatesInPlaceWithMedianAccuracy() {
    MapCanvas canvas = new MapCanvas();
    canvas.locationUpdated(null, fix(null));
    assertNull(canvas.getPosition());

    QualifiedCoordinates first = new QualifiedCoordinates(52.3731, 4.8926, 0, 100, 5);
    canvas.locationUpdated(null, fix(first));
    assertSame(first, canvas.getPosition());

    canvas.locationUpdated(null, fix(new QualifiedCoordinates(52.3740, 4.8930, 0, 20, 5)));
    canvas.locationUpdated(null, fix(null));
    canvas.locationUpdated(null, fix(new QualifiedCoordinates(52.3750, 4.8940, 0, 10, 5)));
    assertSame(first, canvas.getPosition());
    assertEquals(52.3750, first.getLatitude(), 0);
    assertEquals(4.8940, first.getLongitude(), 0);
    // The lost fix is skipped, so the accuracies are 100, 20 and 10, whose median is 20.
    assertEquals(20, first.getHorizontalAccuracy(), 0);
  }

  @Test
  public void leftAndRightMoveSelectionWithinTheCarsThere() throws Exception {
    MapCanvas canvas = new MapCanvas();
    QualifiedCoordinates user = new QualifiedCoordinates(53.5512, 9.9938, 0, 25, 5);
    canvas.locationUpdated(null, fix(user));
    for(int i = 0; i < 3; i++)
      canvas.addCar(new Car(new Coordinates(53.5515 + i * 0.0005, 9.9940, 0), "Street " + i, "CE", 50));
    // getKeyCode turns game actions into the device's key codes, so no key code is hard-coded.
    int left = canvas.getKeyCode(Canvas.LEFT);
    int right = canvas.getKeyCode(Canvas.RIGHT);
    canvas.keyPressed(left);
    assertEquals(0, Emulator.field(canvas, "selectedIndex"));
    canvas.keyPressed(right);
    canvas.keyPressed(right);
    canvas.keyPressed(left);
    // Traced: LEFT at 0 stays 0, two RIGHTs reach 2, one LEFT gives 1.
    assertEquals(1, Emulator.field(canvas, "selectedIndex"));
    for(int i = 0; i < 12; i++)
      canvas.keyPressed(right);
    // Twelve RIGHTs stop at the last car, index 2.
    assertEquals(2, Emulator.field(canvas, "selectedIndex"));

    // The three cars and seven empty slots: the selected car's map with the other cars paints.
    Car car = ((CarList)Emulator.field(canvas, "carList")).getCars()[2];
    car.setMap(new LocationMap(176, 180, car.getPosition(), user));
    // There is no assertion here: the test passes if painting throws nothing.
    canvas.paint(Image.createImage(176, 200).getGraphics());
  }
}
