package sellemex.tools;

import java.io.Serializable;

/**
 * Serializable form of an image operation in CImagePOJOLists.
 */
public class CImageOpPOJO implements Serializable {
}
