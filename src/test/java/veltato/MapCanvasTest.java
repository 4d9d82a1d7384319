package veltato;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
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
    assertEquals(20, first.getHorizontalAccuracy(), 0);
  }

  @Test
  public void leftAndRightMoveSelectionWithinTheTenCars() throws Exception {
    MapCanvas canvas = new MapCanvas();
    int left = canvas.getKeyCode(Canvas.LEFT);
    int right = canvas.getKeyCode(Canvas.RIGHT);
    canvas.keyPressed(left);
    assertEquals(0, Emulator.field(canvas, "selectedIndex"));
    canvas.keyPressed(right);
    canvas.keyPressed(right);
    canvas.keyPressed(left);
    assertEquals(1, Emulator.field(canvas, "selectedIndex"));
    for(int i = 0; i < 12; i++)
      canvas.keyPressed(right);
    assertEquals(9, Emulator.field(canvas, "selectedIndex"));
  }
}
