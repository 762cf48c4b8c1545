package sellemex.types;

/**
 * This describes an implant model that may or may not be matched to a library entry.
 */
public interface IImplantModel {
    public boolean  isMatched();

    // In case of isMatched == false, what we want to present to the user for manual editing
    public String       getManufacturer();
    public String       getProductLine();

    // Tells apart models with equal manufacturer and product line
    public int      getLibraryId();
}
