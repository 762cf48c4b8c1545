package solmetra.types;

import java.io.Serializable;

/**
 * Data of one server session as the resource proxy lists it; the project only hands it on.
 */
public class CSessionData implements Serializable {
}
