/*
 * Base for stored records: an int id, a name that starts empty, and the DataTable that persists
 * them.
 */
package unnamed;

public abstract class DataEntity implements Comparable {

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;

	}

	public void setName(String name) {
		this.name = name;
	}

	public int id;
	public String name = "";
	
	public abstract DataTable getTable();

}
