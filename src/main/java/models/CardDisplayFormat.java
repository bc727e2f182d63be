package models;

import java.io.Serializable;
import java.util.List;

/**
 * How an inbox card is laid out and which entity it shows.
 */
public class CardDisplayFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CardItem> headerCardItems;
	private List<CardItem> bodyCardItems;
	private List<CardItem> footerCardItems;
	private String cardType;
	private String enableDownload;
	private String searchEntityName;
	private String inboxEntityName;
	private boolean filterEnable;
	private boolean hideNew;
	private String formDetailsURL;

	public boolean ishideNew() {
		return hideNew;
	}

	public List<CardItem> getHeaderCardItems() {
		return headerCardItems;
	}

	public void setHeaderCardItems(List<CardItem> headerCardItems) {
		this.headerCardItems = headerCardItems;
	}

	public List<CardItem> getBodyCardItems() {
		return bodyCardItems;
	}

	public void setBodyCardItems(List<CardItem> bodyCardItems) {
		this.bodyCardItems = bodyCardItems;
	}

	public List<CardItem> getFooterCardItems() {
		return footerCardItems;
	}

	public void setFooterCardItems(List<CardItem> footerCardItems) {
		this.footerCardItems = footerCardItems;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getEnableDownload() {
		return enableDownload;
	}

	public void setEnableDownload(String enableDownload) {
		this.enableDownload = enableDownload;
	}

	public String getSearchEntityName() {
		return searchEntityName;
	}

	public void setSearchEntityName(String searchEntityName) {
		this.searchEntityName = searchEntityName;
	}

	public String getInboxEntityName() {
		return inboxEntityName;
	}

	public void setInboxEntityName(String inboxEntityName) {
		this.inboxEntityName = inboxEntityName;
	}

	public boolean getFilterEnable() {
		return filterEnable;
	}

	public void setFilterEnable(boolean filterEnable) {
		this.filterEnable = filterEnable;
	}

	public boolean getHideNew() {
		return hideNew;
	}

	public void setHideNew(boolean hideNew) {
		this.hideNew = hideNew;
	}

	public String getFormDetailsURL() {
		return formDetailsURL;
	}

	public void setFormDetailsURL(String formDetailsURL) {
		this.formDetailsURL = formDetailsURL;
	}

}
