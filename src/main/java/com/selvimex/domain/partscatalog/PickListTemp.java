package com.selvimex.domain.partscatalog;

import java.io.Serializable;
import java.util.List;

/**
 * A pick list kept while it is being filled.
 */
public class PickListTemp implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PickListItem> listItems;

	public List<PickListItem> getListItems() {
		return listItems;
	}

	public void setListItems(List<PickListItem> listItems) {
		this.listItems = listItems;
	}

}
