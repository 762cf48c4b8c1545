package ralradex.tools;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The cloud server's list of a user's files, mapped by the Simple XML framework:
 * the user as an element and the files as a list of CloudFileXML elements. Both may
 * be missing; the list is then empty.
 */
@Root
public class CloudFilesInventoryXML {

	/**
	 * Not required, so a missing user element leaves this null.
	 */
	@Element(required=false)
	private String user;

	/**
	 * The initial list stays when the element is missing, so getCloudFiles never returns null for
	 * a missing element. The getter hands out this list itself.
	 */
	@ElementList(required=false)
	private List<CloudFileXML> cloudFiles = new ArrayList<CloudFileXML>();

	public String getUser() {
		return user;
	}

	public List<CloudFileXML> getCloudFiles() {
		return cloudFiles;
	}
}
