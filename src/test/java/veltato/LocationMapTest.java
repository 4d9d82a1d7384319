/*
 * Checks LocationMap against the local server, whose map images are plain 0xEEEEE4 fills: the zoom
 * chosen for a car and a user who is 20 m accurate, the size of the image, where the two dots land
 * when painted, and that refresh fetches a new image only when the zoom must change. JUnit makes a
 * new instance for each test, so the second test's changes to user do not reach the first.
 */
package veltato;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.location.Coordinates;
import javax.microedition.location.QualifiedCoordinates;

import org.junit.BeforeClass;
import org.junit.Test;

public class LocationMapTest {
  private final Coordinates car = new Coordinates(52.3745, 4.8941, 0);
  private final QualifiedCoordinates user = new QualifiedCoordinates(52.3731, 4.8926, 0, 20, 5);

  @BeforeClass
  public static void start() throws Exception {
    Emulator.start();
  }

  private static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    // The mask drops the alpha byte, so pixels compare as 0xRRGGBB.
    return rgb[0] & 0xFFFFFF;
  }

  @Test
  public void loadsImageAtHighestFittingZoomAndPaintsDots() throws Exception {
    LocationMap map = new LocationMap(176, 200, car, user);
    // 102 m east and 156 m north apart, with 20 m accuracy: at zoom 17 (0.73 m a pixel) they and their margins overflow 176x200.
    assertEquals(16, Emulator.field(map, "zoom"));
    Image image = (Image)Emulator.field(map, "mapImage");
    assertEquals(176, image.getWidth());
    assertEquals(200, image.getHeight());

    Image screen = Image.createImage(176, 200);
    map.paintMap(screen.getGraphics(), 9, 20);
    // The corner shows the server's blank fill colour.
    assertEquals(0xEEEEE4, pixel(screen, 0, 0));
    // The image centres on the midpoint: each dot lies half of the 102 m by 156 m gap from (88,
    // 100), about 51 m and 78 m, which at about 1.46 m a pixel is 35 and 53 pixels; blue is the
    // car to the north-east, red the user.
    assertEquals(0x0000FF, pixel(screen, 88 + 35, 100 - 53));
    assertEquals(0xFF0000, pixel(screen, 88 - 35, 100 + 53));
  }

  @Test
  public void refreshFetchesNewImageOnlyWhenZoomMustChange() throws Exception {
    LocationMap map = new LocationMap(176, 200, car, user);
    Object image = Emulator.field(map, "mapImage");
    // 0.00002 degrees of latitude is about 2 m, too little to change zoom 16, so the very same
    // image object is expected.
    user.setLatitude(52.37312);
    map.refresh();
    assertSame(image, Emulator.field(map, "mapImage"));

    // About 1.5 km to the south-west, far enough that zoom 16 no longer fits.
    user.setLatitude(52.3600);
    user.setLongitude(4.8700);
    map.refresh();
    assertTrue((Integer)Emulator.field(map, "zoom") < 16);
    assertNotSame(image, Emulator.field(map, "mapImage"));
  }
}
