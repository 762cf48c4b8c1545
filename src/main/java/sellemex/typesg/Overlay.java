package sellemex.typesg;

import java.io.Serializable;

/** Record of an overlay of an image; only the proxy interface names it. */
public class Overlay extends Object implements Serializable{
}
