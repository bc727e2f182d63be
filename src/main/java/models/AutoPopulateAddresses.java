package models;

import java.io.Serializable;
import java.util.List;

/**
 * A place that the address search answers, with its components.
 */
public class AutoPopulateAddresses implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<AddressComponents> address_components;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<AddressComponents> getAddress_components() {
		return address_components;
	}

	public void setAddress_components(List<AddressComponents> address_components) {
		this.address_components = address_components;
	}

}
