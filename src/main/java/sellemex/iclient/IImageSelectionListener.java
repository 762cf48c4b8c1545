package sellemex.iclient;

/**
 * Listener that the imaging client registers for image selection; its contract is the client's.
 */
public interface IImageSelectionListener
{
}
