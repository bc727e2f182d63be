/*
 * Wraps one list of service-centre records; the help-center getter and setter read and write that
 * list by reference.
 */
package com.selvimex.domain.common;

import java.util.List;

public class TrimbleServiceCentereList {
	private List<TrimbleServiceCentere> TrimbleServiceCentereList;

	public List<TrimbleServiceCentere> getHelpCenterList() {
		return TrimbleServiceCentereList;
	}

	public void setHelpCenterList(List<TrimbleServiceCentere> helpservicecenters) {
		this.TrimbleServiceCentereList = helpservicecenters;
	}
	
	
}
