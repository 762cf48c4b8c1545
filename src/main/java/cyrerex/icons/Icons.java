package cyrerex.icons;

/**
 * Anchor class for the icon images: ImageFactory and ImageSet resolve icon names against this
 * package, so the images sit beside it.
 */
public class Icons {
}
