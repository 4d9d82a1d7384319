/*
 * Keeps a fixed-size array of cars sorted by distance from an origin, nearest first; add shifts
 * later entries right, so the farthest car falls off once every slot is full.
 */
package veltato;

import javax.microedition.location.Coordinates;

public final class CarList {
  private Car[] cars;
  private Coordinates origin;

  public CarList(int length, Coordinates coords) {
    cars = new Car[length];
    origin = coords;
  }
  
  public final Car[] getCars() {
    return cars;
  }

  public final void add(Car car) {
    /* Insert the car in order of distance. */
    for(int i = 0; i < cars.length; i++) {
      if(cars[i] != null && !car.isCloserThan(cars[i], origin))
	continue;
      for(int j = cars.length - 1; j > i && j > 0; j--)
	cars[j] = cars[j - 1];
      cars[i] = car;
      break;
    }
  }
}
