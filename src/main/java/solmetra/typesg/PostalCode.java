package solmetra.typesg;

import java.io.Serializable;

/** Record of the server's database; the project only passes it on. */
public class PostalCode extends Object implements Serializable{
}
