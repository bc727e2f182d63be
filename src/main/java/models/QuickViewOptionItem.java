package models;

import java.io.Serializable;

/**
 * An option of the quick view: the entity it opens and whether it shows a count.
 */
public class QuickViewOptionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemName;
	private String localeCode;
	private String itemEntityName;
	private Boolean showCount;

	public boolean isShowCount() {
		return showCount != null && showCount;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getLocaleCode() {
		return localeCode;
	}

	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}

	public String getItemEntityName() {
		return itemEntityName;
	}

	public void setItemEntityName(String itemEntityName) {
		this.itemEntityName = itemEntityName;
	}

	public Boolean getShowCount() {
		return showCount;
	}

	public void setShowCount(Boolean showCount) {
		this.showCount = showCount;
	}

}
