/*
 * Serializable page descriptor holding a title, page URL and group name, set only in the
 * constructor and read through getters.
 */
package solmetra.types;

import java.io.Serializable;

public class InfoPage implements Serializable{

	private String m_title;
	private String m_page;
	private String m_group;

	public InfoPage (String title, String pageURL, String groupName) {
		m_title = title;
		m_page = pageURL;
		m_group = groupName;
	}
	
	public String getTitle () {
		return m_title;
	}
	
	public String getPage() {
		return m_page;
	}
	
	public String getGroupName() {
		return m_group;
	}
	
}
