package solmetra.types;

import java.io.Serializable;
import java.util.LinkedList;

import solmetra.typesg.Person;
import solmetra.typesg.PersonAttrib;

/**
 * A person with its attribute rows. Both are kept as given, not copied.
 */
public class CPerson implements Serializable {

	/** Name forms of getName */
	public static final int NAME_LAST_FIRST	= 0;	// "Last, First"
	public static final int NAME_FIRST_LAST	= 1;	// "First Last"

	protected Person 					m_Person;
	protected LinkedList<PersonAttrib>	m_Attribs;

	public CPerson(Person person, LinkedList<PersonAttrib> attribs) {
		m_Person = person;
		m_Attribs = attribs;
	}

	public Person getPerson() {
		return m_Person;
	}

	public String getTitle() {
		return m_Person.getTitle();
	}

	/**
	 * @param form NAME_FIRST_LAST, else the name is given as NAME_LAST_FIRST.
	 * A missing part is left out together with its separator.
	 */
	public String getName(int form) {
		String first = m_Person.getFirstName();
		String last = m_Person.getLastName();
		// An empty or null first name yields the last name alone, or "" when the last name is
		// null. No separator is ever added in that case.
		if (first == null || first.length() == 0) {
			return (last == null) ? "" : last;
		}
		if (last == null || last.length() == 0) {
			return first;
		}
		// "Ann" and "Lee" give "Ann Lee" with NAME_FIRST_LAST and "Lee, Ann" with any other form.
		if (form == NAME_FIRST_LAST) {
			return first + " " + last;
		}
		return last + ", " + first;
	}

	/**
	 * Returns the first active attribute (status 1) of the type, or null.
	 */
	public PersonAttrib getAttrib(int attrType) {
		if (m_Attribs != null) {
			// List order decides which of several active attributes of one type is returned.
			for (PersonAttrib attrib : m_Attribs) {
				if (attrib.getAttrType() == attrType && attrib.getStatus() == 1) {
					return attrib;
				}
			}
		}
		return null;
	}
}
