package veltato;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.location.Coordinates;
import javax.microedition.location.QualifiedCoordinates;

/**
 * A map covering two coordinates as large as possible on a given canvas.
 */
public final class LocationMap {
  /** The map image. */
  private Image mapImage;

  /** The zoom factor. */
  private int zoom;

  /** The current center coordinates. */
  private Coordinates center;
  
  /** The canvas width. */
  private final int width;

  /** The canvas height. */
  private final int height;

  /** The car position. */
  private final Coordinates carPosition;

  /** The user position. */
  private final QualifiedCoordinates userPosition;

  /**
   * Create a new location map from car coordinates and user coordinates.
   * @param width         The width of the canvas.
   * @param height        The height of the canvas.
   * @param carPosition   The car position.
   * @param userPosition  The user position.
   */
  public LocationMap(int width, int height, Coordinates carPosition, QualifiedCoordinates userPosition) throws IOException {
    this.width = width;
    this.height = height;
    this.carPosition = carPosition;
    this.userPosition = userPosition;
    this.center = midpoint(this.carPosition, this.userPosition);
    this.zoom = zoomFor(center, true);
    this.mapImage = Veltato.getMapImage(center, zoom, width, height);
  }

  /**
   * Calculate the distance (in meters) represented by one x-pixel at a given zoom level.
   * @param latitude  The latitude at which to calculate.
   * @param zoom      The zoom level.
   * @return          The distance represented by one x-pixel.
   */
  private static double lonDistance(double latitude, int zoom) {
    return 40041472 * MathUtil.pow(2, -(zoom + 8)) * Math.cos(Math.toRadians(latitude));
  }

  /**
   * Calculate the average distance (in meters) represented by one y-pixel
   * between the given latitudes at a given zoom level.
   * @param latitude1  The first latitude (in degrees).
   * @param latitude2  The second latitude (in degrees).
   * @param zoom       The zoom level.
   * @return           The distance represented by one y-pixel.
   */
  private static double latDistance(double latitude1, double latitude2, int zoom) {
    double dist = 40041472 * MathUtil.pow(2, -(zoom + 8));
    double lat1rad = Math.toRadians(latitude1);
    double lat2rad = Math.toRadians(latitude2);
    return Math.abs(dist * (Math.sin(lat2rad) - Math.sin(lat1rad)) / (lat2rad - lat1rad));
  }

  /**
   * Calculate the x-offset between two coordinates at a given zoom level.
   * @param coord1  The first coordinates.
   * @param coord2  The second coordinates.
   * @return        The x-offset.
   */ 
  private static double xOffset(Coordinates coord1, Coordinates coord2, int zoom) {
    Coordinates coord2b = new Coordinates(coord1.getLatitude(),
					  coord2.getLongitude(),
					  coord1.getAltitude());
    double distance = coord1.distance(coord2b);
    double azimuth = coord1.azimuthTo(coord2b);
    return Math.sin(Math.toRadians(azimuth)) * MathUtil.round(distance / lonDistance(coord1.getLatitude(), zoom));
  }

  /**
   * Calculate the y-offset between two coordinates at a given zoom level.
   * @param coord1  The first coordinates.
   * @param coord2  The second coordinates.
   * @return        The y-offset.
   */ 
  private static double yOffset(Coordinates coord1, Coordinates coord2, int zoom) {
    Coordinates coord2b = new Coordinates(coord2.getLatitude(),
					  coord1.getLongitude(),
					  coord1.getAltitude());
    double distance = coord1.distance(coord2b);
    double azimuth = coord1.azimuthTo(coord2b);
    return -Math.cos(Math.toRadians(azimuth)) * MathUtil.round(distance / latDistance(coord1.getLatitude(), coord2.getLatitude(), zoom));
  }

  /**
   * Calculate the midpoint between the two given coordinates.
   * @param coord1  The first coordinates.
   * @param coord2  The second coordinates.
   * @return        The midpoint.
   */ 
  private static Coordinates midpoint(Coordinates coord1, Coordinates coord2) {
    return new Coordinates((coord1.getLatitude() + coord2.getLatitude()) / 2,
			   (coord1.getLongitude() + coord2.getLongitude()) / 2,
			   (coord1.getAltitude() + coord2.getAltitude()) / 2);
  }

  /**
   * Calculate highest zoom factor for the given center.
   * @param center  The coordinates around which to center.
   * @param exact   Whether to add an extra margin.
   * @return        The zoom factor.
   */
  private int zoomFor(Coordinates center, boolean exact) {
    int zoom = 18;
    for(; zoom > 0; zoom--) {
      double carXOffset = Math.abs(xOffset(center, this.carPosition, zoom));
      double userXOffset = Math.abs(xOffset(center, this.userPosition, zoom));
      double xOffset = Math.max(carXOffset, userXOffset);

      double carYOffset = Math.abs(yOffset(center, this.carPosition, zoom));
      double userYOffset = Math.abs(yOffset(center, this.userPosition, zoom));
      double yOffset = Math.max(carYOffset, userYOffset);

      int margins = (int)(userPosition.getHorizontalAccuracy() / lonDistance(center.getLatitude(), zoom));
      if(exact)
	margins += Math.max(30, 20 / lonDistance(center.getLatitude(), zoom)); // FIXME: magic numbers.
      
      if(xOffset + margins < width / 2.0 && yOffset + margins < height / 2.0)
	return zoom;
    }
    
    return 0;
  }

  /**
   * Recalulate center depending on the new user position.
   */
  public final synchronized void refresh() throws IOException {
    synchronized(userPosition) {
      Coordinates newCenter = midpoint(carPosition, userPosition);
      int zoomInplace = zoomFor(center, false);
      int newZoom = zoomFor(newCenter, true);

      if(zoomInplace < zoom || newZoom > zoom) {
	Image newMapImage = Veltato.getMapImage(newCenter, newZoom, width, height);

	center = newCenter;
	zoom = newZoom;
	mapImage = newMapImage;
      }
    }
  }

  /**
   * Draw a circle or dot around a coordinate set.
   * @param graphics   The graphics object to draw with.
   * @param coords     The coordinates to center around.
   * @param radius     The radius in pixels.
   * @param fill       Wheter we should fill the circle or just draw outline.
   */ 
  public final synchronized void drawCircle(Graphics graphics, Coordinates coords, int radius, boolean fill) {
    int x = MathUtil.round(width / 2.0 + xOffset(center, coords, zoom) - radius);
    int y = MathUtil.round(height / 2.0 + yOffset(center, coords, zoom) - radius);

    if(x < 0 || y < 0 || x >= width || y >= height)
      return;

    if(fill)
      graphics.fillArc(x, y, 2 * radius, 2 * radius, 0, 360);
    else
      graphics.drawArc(x, y, 2 * radius, 2 * radius, 0, 360);
  }

  /**
   * Get the minimum radius in pixels for circles and dots,
   * given the current center and zoom factor.
   * @return  The minimum radius.
   */ 
  public final synchronized int getMinRadius() {
    return (int)Math.max(3, 2 / lonDistance(center.getLatitude(), zoom));
  }

  /**
   * Draw the map image and car/user positions.
   * @param graphics    The graphics object to draw with.
   * @param frameCount  The current frame count, used to animate the car position.
   * @param numFrames   The number of frames that the car animation spans.
   */
  public final synchronized void paintMap(Graphics graphics, int frameCount, int numFrames) {
    // Draw map image
    int dotRad = getMinRadius();
    graphics.drawImage(mapImage, 0, 0, 0);
    
    // Draw animated car position.
    graphics.setColor(0, 0, 255);
    double scaling = (frameCount % (int)Math.floor((double)numFrames / 2 + 0.5) + 1) / (double)Math.floor((double)numFrames / 2 + 0.5);
    drawCircle(graphics, carPosition, (int)Math.ceil(scaling * getMinRadius()), true);
    
    // Draw user position.
    synchronized(userPosition) {
      graphics.setColor(255, 0, 0);
      drawCircle(graphics, userPosition, dotRad, true);
      int rad = (int)(userPosition.getHorizontalAccuracy() / lonDistance(center.getLatitude(), zoom));
      if(rad > dotRad)
	      drawCircle(graphics, userPosition, rad, false);
    } 
  }
}
