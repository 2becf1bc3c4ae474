/*
 * Constant data: two last-modified field names, and a table from $metadata paths to the role
 * "admin" or "user" that is filled once when the class loads.
 */
package GarnoMex;

import java.util.Hashtable;

public class ODataConfig {

	public static final String[] LAST_MODIFIED_FIELDS = { "lastModifiedDateTime", "lastModifiedOn" };

	public static final Hashtable<String, String> METADATA_ROLES = new Hashtable<>();

	static {
		METADATA_ROLES.put("/learning/odatav4/catalogsearch/v1/$metadata", "admin");
		METADATA_ROLES.put("/learning/odatav4/searchstudent/v1/$metadata", "user");
		METADATA_ROLES.put("/learning/odatav4/curriculum/v1/$metadata", "admin");
		METADATA_ROLES.put("/learning/odatav4/searchcurriculum/v1/$metadata", "user");
	}
}
