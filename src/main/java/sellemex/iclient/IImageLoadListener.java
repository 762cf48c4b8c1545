package sellemex.iclient;

/**
 * Listener that the imaging client registers for image loading; its contract is the client's.
 */
public interface IImageLoadListener
{
}
