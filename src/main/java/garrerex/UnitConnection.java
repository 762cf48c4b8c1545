package garrerex;

import java.io.IOException;

/**
 * A unit connection represents a communication link between the unit
 * and the PMU.
 */
public interface UnitConnection {
  /** @return the instance of the DentalUnit interface associated with this UnitConnection instance.  */
  public DentalUnit getDentalUnit() throws IOException;
}
