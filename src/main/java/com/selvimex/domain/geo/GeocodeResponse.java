package com.selvimex.domain.geo;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the geocoding service.
 */
public class GeocodeResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<GeocodeResult> results;

	public List<GeocodeResult> getResults() {
		return results;
	}

	public void setResults(List<GeocodeResult> results) {
		this.results = results;
	}

}
