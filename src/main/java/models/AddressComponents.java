package models;

import java.io.Serializable;
import java.util.List;

/**
 * One component of an address that the place search answers.
 */
public class AddressComponents implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> types;
	private String long_name;

	public List<String> getTypes() {
		return types;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}

	public String getLong_name() {
		return long_name;
	}

	public void setLong_name(String long_name) {
		this.long_name = long_name;
	}

}
