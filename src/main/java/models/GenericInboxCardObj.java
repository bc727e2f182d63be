package models;

import java.io.Serializable;
import java.util.List;

/**
 * The rows of an inbox card: header, body and footer.
 */
public class GenericInboxCardObj implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<List<GenericInboxCardItem>> bodyList;
	private List<List<GenericInboxCardItem>> footerList;
	private List<List<GenericInboxCardItem>> headerList;

	public List<List<GenericInboxCardItem>> getBodyList() {
		return bodyList;
	}

	public void setBodyList(List<List<GenericInboxCardItem>> bodyList) {
		this.bodyList = bodyList;
	}

	public List<List<GenericInboxCardItem>> getFooterList() {
		return footerList;
	}

	public void setFooterList(List<List<GenericInboxCardItem>> footerList) {
		this.footerList = footerList;
	}

	public List<List<GenericInboxCardItem>> getHeaderList() {
		return headerList;
	}

	public void setHeaderList(List<List<GenericInboxCardItem>> headerList) {
		this.headerList = headerList;
	}

}
