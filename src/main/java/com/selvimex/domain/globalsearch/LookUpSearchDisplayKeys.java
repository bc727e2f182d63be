package com.selvimex.domain.globalsearch;

import java.io.Serializable;
import java.util.List;

/**
 * The keys that a look-up search card shows: main line, sub lines and image.
 */
public class LookUpSearchDisplayKeys implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Key> main;
	private List<Key> sub;
	private String img;

	public List<Key> getMain() {
		return main;
	}

	public void setMain(List<Key> main) {
		this.main = main;
	}

	public List<Key> getSub() {
		return sub;
	}

	public void setSub(List<Key> sub) {
		this.sub = sub;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
