/*
 * Stand-in for JSR-179's javax.microedition.location.QualifiedCoordinates:
 * coordinates with their accuracies in metres; the members this project calls.
 */
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {
  private float horizontalAccuracy;
  private float verticalAccuracy;

  /**
   * No accuracy is range-checked here, unlike JSR-179, where a negative accuracy throws
   * IllegalArgumentException.
   */
  public QualifiedCoordinates(double latitude, double longitude, float altitude,
			      float horizontalAccuracy, float verticalAccuracy) {
    super(latitude, longitude, altitude);
    this.horizontalAccuracy = horizontalAccuracy;
    this.verticalAccuracy = verticalAccuracy;
  }

  public float getHorizontalAccuracy() {
    return horizontalAccuracy;
  }

  public float getVerticalAccuracy() {
    return verticalAccuracy;
  }

  public void setHorizontalAccuracy(float horizontalAccuracy) {
    this.horizontalAccuracy = horizontalAccuracy;
  }

  public void setVerticalAccuracy(float verticalAccuracy) {
    this.verticalAccuracy = verticalAccuracy;
  }
}
