/*
 * Stand-in for JSR-179's javax.microedition.location.LocationProvider: the
 * phone's GPS device. It replays the fixes of a text file named by the system
 * property location.file, one a line: "latitude longitude accuracy" (the
 * horizontal accuracy in metres). A line that is not three numbers is a lost
 * fix. After the last line the last fix repeats, as a device standing still.
 */
package javax.microedition.location;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class LocationProvider {
  private final List<String> fixes;

  private LocationProvider(List<String> fixes) {
    this.fixes = fixes;
  }

  public static LocationProvider getInstance(Criteria criteria) throws LocationException {
    String file = System.getProperty("location.file");
    if(file == null)
      throw new LocationException("No GPS: location.file is not set");
    try {
      return new LocationProvider(Files.readAllLines(Paths.get(file)));
    } catch(IOException e) {
      throw new LocationException("No GPS: " + e);
    }
  }

  /** Calls the listener's locationUpdated once every interval seconds from its own thread. */
  public void setLocationListener(final LocationListener listener, final int interval, int timeout, int maxAge) {
    Thread thread = new Thread() {
	public void run() {
	  for(int i = 0; ; i++) {
	    String line = fixes.get(Math.min(i, fixes.size() - 1));
	    listener.locationUpdated(LocationProvider.this, new Location(parse(line)));
	    try {
	      Thread.sleep(interval * 1000L);
	    } catch(InterruptedException e) {
	      return;
	    }
	  }
	}
      };
    thread.setDaemon(true);
    thread.start();
  }

  private static QualifiedCoordinates parse(String line) {
    String[] fields = line.trim().split("\\s+");
    if(fields.length != 3)
      return null;
    try {
      return new QualifiedCoordinates(Double.parseDouble(fields[0]), Double.parseDouble(fields[1]), 0,
				      Float.parseFloat(fields[2]), Float.NaN);
    } catch(NumberFormatException e) {
      return null;
    }
  }
}
