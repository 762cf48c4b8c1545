package ralradex.typesg;

import java.io.Serializable;

/** Record of the server's database; the project only passes it on. */
public class TaskResult extends Object implements Serializable{
}
