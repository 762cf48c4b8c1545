package ralradex.types;

import java.io.Serializable;

/**
 * A manual file as the server's base proxy passes it; the project only hands it on.
 */
public class Manual implements Serializable
{
}
