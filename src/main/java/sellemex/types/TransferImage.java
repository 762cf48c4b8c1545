package sellemex.types;

import java.io.Serializable;

/**
 * Encoded image data as the imaging server hands it over with a CImage.
 */
public class TransferImage implements Serializable {
}
