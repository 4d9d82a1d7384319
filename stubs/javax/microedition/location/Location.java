/*
 * Stand-in for JSR-179's javax.microedition.location.Location: one fix of the
 * GPS device; without coordinates it is a lost fix, not valid.
 */
package javax.microedition.location;

public class Location {
  private final QualifiedCoordinates coordinates;

  protected Location(QualifiedCoordinates coordinates) {
    this.coordinates = coordinates;
  }

  public boolean isValid() {
    return coordinates != null;
  }

  public QualifiedCoordinates getQualifiedCoordinates() {
    return coordinates;
  }
}
