package garrerex;

import java.util.Hashtable;

/**
 * Constants that represents all the different dental units
 * supported by the PMU API.
 */
public final class DentalUnitType {

	/**
	 * The dental unit is not available.
	 * This can be passed to method DentalUnitFactory#createDentalInterface(int)
	 * for getting interface for entire type instead for class instance/object.
	 */
	public static final int UNIT_TYPE_NOT_AVAILABLE = 0;

	/**
	 * This represents the dental units that are bound into the PHS network (PlanMeca Device Network).
	 * This includes <b>all PlanMeca Compact</b> units and all
	 * <b>PlanMeca Esko</b> models e.g. PlanMeca Prostyle,
	 * PlanMeca Compact-E, PlanMeca Compact-i.
	 */
	public static final int PLANMECA_COMPACT_UNIT = 1;

	/**
	 * Indicates that dental is the PlanMeca Compact unit, what we have earlier known as the University Compact.
	 */
	public static final int PLANMECA_COMPACT_UNIT_UBC = 2;

	/**
	 * This is for all the dental units bound into
	 * PlanMeca Grand Ethernet network, i.e. <b>all PlanMeca Sovereign</b> and
	 * <b>all PlanMeca Facelift</b> units.
	 */
	public static final int PLANMECA_SOVEREIGN = 3;

	/**
	 * Maps dental unit <code>type</code> to corresponding string.
	 * If <code>type</code> is unknown, string "UNKNOWN:DentalUnitType:X"
	 * is returned, where X stands for given <code>type</code> that
	 * was formatted as a string.
	 */
	public static String toString(int v) {
		// Unregistered values come back as "UNKNOWN:DentalUnitType:n", so toString never returns
		// null.
		Hashtable<Integer, String> h = m_ToStringMap;
		String t = h.get(v);
		return t == null ? "UNKNOWN:DentalUnitType:" + v : t;
	}

	static private void init(int no, String name) {
		Hashtable<Integer, String> h = m_ToStringMap;
		h.put(no, name);
	}

	/**
	 * This field must stay above the static block, because static initialization runs top to
	 * bottom and init needs the map to exist.
	 */
	static private Hashtable<Integer, String> m_ToStringMap = new Hashtable<Integer, String>();

	static {
		// Every public type constant is registered here. A new type added without an init line
		// prints as UNKNOWN.
		init(UNIT_TYPE_NOT_AVAILABLE, "UNIT_TYPE_NOT_AVAILABLE");
		init(PLANMECA_COMPACT_UNIT, "PLANMECA_COMPACT_UNIT");
		init(PLANMECA_COMPACT_UNIT_UBC, "PLANMECA_COMPACT_UNIT_UBC");

		init(PLANMECA_SOVEREIGN, "PLANMECA_SOVEREIGN");
	}

	//Make sure this is never instantiated.
	private DentalUnitType(){}
}
