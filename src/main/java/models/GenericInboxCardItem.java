package models;

import java.io.Serializable;

/**
 * One label and value on an inbox card.
 */
public class GenericInboxCardItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;
	private String key;
	private String value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
