/*
 * Stand-in for JSR-179's javax.microedition.location.Criteria: the replayed
 * device below takes any criteria.
 */
package javax.microedition.location;

public class Criteria {
  private int preferredResponseTime;

  public void setPreferredResponseTime(int time) {
    preferredResponseTime = time;
  }
}
