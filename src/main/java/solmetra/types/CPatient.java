/*
 * Exposes a patient's identity fields by reading them live from the Person stored by CPerson, so
 * later changes to that Person show up in every getter.
 */
package solmetra.types;

import java.util.LinkedList;

import solmetra.typesg.Person;
import solmetra.typesg.PersonAttrib;

/**
 * A patient: a person with its attribute rows.
 */
public class CPatient extends CPerson {

	/**
	 * Both arguments are stored by reference, and a null person makes every getter below throw
	 * NullPointerException.
	 */
	public CPatient(Person person, LinkedList<PersonAttrib> attribs) {
		super(person, attribs);
	}

	public int getPersonID() {
		return m_Person.getPersonID();
	}

	public String getFirstName() {
		return m_Person.getFirstName();
	}

	public String getLastName() {
		return m_Person.getLastName();
	}

	public String getExternalID() {
		return m_Person.getExternalID();
	}
}
