/*
 * Full-screen canvas that shows the map around the selected car above an info line with its engine
 * type, fuel and address. The first location fix creates the car list and the shared position
 * object; later fixes overwrite that object in place and notify it. run waits on it and builds or
 * refreshes the selected car's map, while a timer repaints every 50 ms.
 */
package veltato;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

public final class MapCanvas extends Canvas implements Runnable, LocationListener {
  /** The user's position. */
  private QualifiedCoordinates position;

  /** GPS Accuracy Filter. */
  private MedianFilter accuracyFilter;

  /** List of cars. */
  private CarList carList;

  /** Index of currently selected car. */
  private int selectedIndex = 0;

  /** Frame count since last selection of new car. */
  private int frameCount = 0;

  /** Main font. */
  private Font fnt;

  /** The info line height (depending on the font). */
  private int lineHeight;
   
  public MapCanvas() {
    accuracyFilter = new MedianFilter(5);
    fnt = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    lineHeight = fnt.getHeight() + 2;
    setFullScreenMode(true);
  }

  public final Coordinates getPosition() {
    return position;
  }
  
  public final void addCar(Car car) {
    // carList is created only by the first valid location update, so cars can be added only after
    // a position exists.
    carList.add(car);
  }
  
  public final void run() {
    Timer t = new Timer();
    t.scheduleAtFixedRate(new RepaintTask(this), 0, 50);
    
    while(true) {
      Car[] cars = carList.getCars();
      Car car = cars[selectedIndex];
      // Each car caches its own map, so returning to a car refreshes its map instead of rebuilding
      // it.
      if(car != null) {
	LocationMap map = car.getMap();

	try {
	  if(map == null) {
	    map = new LocationMap(getWidth(),
				  getHeight() - lineHeight,
				  car.getPosition(),
				  position);
	    car.setMap(map);
	  } else {
	    map.refresh();
	  }
	} catch(IOException e) {
	  e.printStackTrace();
	}
      }
      
      try {
	// Blocks until locationUpdated notifies position, so the map is recomputed once per new fix
	// rather than in a busy loop.
	synchronized(position) {
	  position.wait();
	}
      } catch(InterruptedException e) {
	e.printStackTrace();
      }
    }
  }

  protected final void paint(Graphics g) {
    frameCount++;

    Car[] cars = carList.getCars();

    /* Draw information line. */
    g.setColor(0, 0, 255);
    g.fillRect(0, getHeight() - lineHeight, getWidth(), lineHeight);

    g.setColor(255, 255, 255);
    g.setFont(fnt);
    Car car = cars[selectedIndex];
    // With no selected car, only the empty info bar is drawn.
    if(car == null)
      return;
    String string = "[" + car.getEngineType() + " " + car.getFuel() + "]";
    string += " " + car.getAddress();
    int strWidth = fnt.stringWidth(string);
    if(strWidth < getWidth()) {
      g.drawString(string, (getWidth() - strWidth) / 2, getHeight() - lineHeight + 1, Graphics.TOP | Graphics.LEFT);
    } else {
      // Text wider than the screen scrolls; a leading space separates the repeats, and two copies
      // drawn one cycle apart keep the screen covered.
      String stringConcat = " " + string;
      int cycleWidth = fnt.stringWidth(stringConcat);
      // This equals cycleWidth, so the text moves one pixel per frame; for example, a 300-pixel
      // cycle repeats every 300 frames.
      int cycleFrames = MathUtil.round(cycleWidth / 20.0 * 20.0);
      int scrollX = MathUtil.round((double)(frameCount % cycleFrames) / cycleFrames * -cycleWidth);
      g.drawString(stringConcat, scrollX, getHeight() - lineHeight + 1, Graphics.TOP | Graphics.LEFT);
      g.drawString(stringConcat, scrollX + cycleWidth, getHeight() - lineHeight + 1, Graphics.TOP | Graphics.LEFT);
    }
    
    LocationMap map = car.getMap();
    if(map != null) {
      // LocationMap's methods synchronize on the map, so holding this lock stops refresh from
      // swapping center, zoom and image mid-frame.
      synchronized(map) {
	// With 20 frames, the car dot's radius cycles over 10 frames, which is half a second at the 50
	// ms repaint rate.
	map.paintMap(g, frameCount, 20);
	
	// Draw other cars (without animation).
	int dotRad = map.getMinRadius();
	g.setColor(0, 0, 255);
	for(int i = 0; i < cars.length; i++) {
	  if(i == selectedIndex || cars[i] == null)
	    continue;
	  map.drawCircle(g, cars[i].getPosition(), dotRad, true);
	}
      }
    }
  }
  
  protected final void keyPressed(int keyCode) {
    switch(getGameAction(keyCode)) {
    case Canvas.LEFT:
      if(selectedIndex > 0) {
	selectedIndex--;
	frameCount = 0;
      }
      break;
    case Canvas.RIGHT:
      // Index 9 is the last of the list's ten slots, and moving right needs the next slot to hold
      // a car.
      if(selectedIndex < 9 && carList.getCars()[selectedIndex + 1] != null) {
	selectedIndex++;
	frameCount = 0;
      }
      break;
    }
  }

  public final void locationUpdated(LocationProvider provider, Location location) {
    if(location != null && location.isValid()) {
      QualifiedCoordinates coords = location.getQualifiedCoordinates();
      accuracyFilter.add(coords.getHorizontalAccuracy());
      // The first fix becomes both the shared position and the car list's origin; later fixes are
      // copied into it in place, so every holder sees them.
      if(position == null) {
	carList = new CarList(10, coords);
	position = coords;
      } else {
	synchronized(position) {
	  position.setLatitude(coords.getLatitude());
	  position.setLongitude(coords.getLongitude());
	  position.setAltitude(coords.getAltitude());
	  // Horizontal accuracy is the median of recent readings, which damps single noisy fixes.
	  position.setHorizontalAccuracy(accuracyFilter.median());
	  position.setVerticalAccuracy(coords.getVerticalAccuracy());
	  position.notify();
	}
      }
    }
  }

  public final void providerStateChanged(LocationProvider provider, int state) {
  }
}
