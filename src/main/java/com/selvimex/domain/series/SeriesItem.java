package com.selvimex.domain.series;

import java.io.Serializable;

/**
 * A product series as the series list answers it.
 */
public class SeriesItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String seriesName;
	private String seriesCode;

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getSeriesCode() {
		return seriesCode;
	}

	public void setSeriesCode(String seriesCode) {
		this.seriesCode = seriesCode;
	}

}
