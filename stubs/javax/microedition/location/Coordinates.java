/*
 * Stand-in for JSR-179's javax.microedition.location.Coordinates (the phone's
 * GPS API, served by no registry): the members this project calls. Distance
 * and azimuth are computed on the WGS84 ellipsoid through GeographicLib.
 */
package javax.microedition.location;

import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.GeodesicData;

public class Coordinates {
  private double latitude;
  private double longitude;
  private float altitude;

  public Coordinates(double latitude, double longitude, float altitude) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.altitude = altitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public float getAltitude() {
    return altitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public void setAltitude(float altitude) {
    this.altitude = altitude;
  }

  /** The geodetic distance in metres to another point, altitude neglected. */
  public float distance(Coordinates to) {
    return (float)inverse(to).s12;
  }

  /** The azimuth to another point in degrees from true north, 0 to 360; 0 for the same point. */
  public float azimuthTo(Coordinates to) {
    if(latitude == to.latitude && longitude == to.longitude)
      return 0;
    double azimuth = inverse(to).azi1;
    return (float)(azimuth < 0 ? azimuth + 360 : azimuth);
  }

  private GeodesicData inverse(Coordinates to) {
    return Geodesic.WGS84.Inverse(latitude, longitude, to.latitude, to.longitude);
  }
}
