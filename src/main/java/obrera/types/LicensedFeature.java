/*
 * Immutable pairing of a feature code with a user count, both fixed in the constructor and exposed
 * only through getters.
 */
package obrera.types;

public class LicensedFeature {
	private FeatureCode m_FeatureCode;
	private int m_NumberUsers;

	public LicensedFeature(FeatureCode code, int numberUsers){
		m_FeatureCode=code;
		m_NumberUsers = numberUsers;
	}

	/**
	 * @return the m_FeatureCode
	 */
	public FeatureCode getFeatureCode() {
		return m_FeatureCode;
	}

	/**
	 * @return the m_NumberUsers
	 */
	public int getNumberUsers() {
		return m_NumberUsers;
	}


}
