package solmetra.types;

import java.io.Serializable;

/**
 * A provider as the server's resource proxy passes it; the project only hands it on.
 */
public class CProvider implements Serializable {
}
