package veltato;

import javax.microedition.location.Coordinates;

public final class Car {
  private LocationMap map;
  private Coordinates position;
  private String address;
  private String engineType;
  private int fuel;

  public final LocationMap getMap() {
    return map;
  }

  public final void setMap(LocationMap map) {
    this.map = map;
  }

  /**
   * Create a new car object.
   * @param position    The car's position.
   * @param address     The address.
   * @param engineType  The engine type.
   * @param fuel        The Current fuel.
   */
  public Car(Coordinates position, String address, String engineType, int fuel) {
    this.position = position;
    this.address = address;
    this.engineType = engineType;
    this.fuel = fuel;
  }

  /**
   * Get this car's coordinates.
   * @return  the coordinates.
   */
  public final Coordinates getPosition() {
    return position;
  }

  /**
   * Get the address of this car.
   * @return the address.
   */
  public final String getAddress() {
    return address;
  }

  /**
   * Get the engine type of this car.
   * @return  the engine type.
   */
  public final String getEngineType() {
    return engineType;
  }

  /**
   * Get the current fuel level.
   * @return  The current fuel level.
   */
  public final int getFuel() {
    return fuel;
  }

  public final boolean isCloserThan(Car other, Coordinates coords) {
    if(position.distance(coords) < other.position.distance(coords))
      return true;
    else
      return false;
  }
}
