package beltalio.images;

/**
 * Anchor class for the UI images: they are resources beside this class,
 * loaded with ImageRes.class.getResource(name).
 */
public class ImageRes {

	/**
	 * Only the class object is needed as a resource anchor, so it is never instantiated.
	 */
	private ImageRes() {}
}
