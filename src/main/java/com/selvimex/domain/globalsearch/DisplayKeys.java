package com.selvimex.domain.globalsearch;

import java.io.Serializable;
import java.util.List;

/**
 * The keys that a search card shows in its header, body and footer.
 */
public class DisplayKeys implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Key> header;
	private List<Key> body;
	private List<Key> footer;

	public List<Key> getHeader() {
		return header;
	}

	public void setHeader(List<Key> header) {
		this.header = header;
	}

	public List<Key> getBody() {
		return body;
	}

	public void setBody(List<Key> body) {
		this.body = body;
	}

	public List<Key> getFooter() {
		return footer;
	}

	public void setFooter(List<Key> footer) {
		this.footer = footer;
	}

}
