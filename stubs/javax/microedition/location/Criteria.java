/*
 * Stand-in for JSR-179's javax.microedition.location.Criteria: the replayed
 * device takes any criteria, so it keeps none.
 */
package javax.microedition.location;

public class Criteria {
  public void setPreferredResponseTime(int time) {
  }
}
