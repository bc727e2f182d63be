package com.selvimex.domain.serviceentity.custom;

import java.io.Serializable;

/**
 * A structure of a product's bill of materials that a component code names.
 */
public class BomItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String structureCode;
	private String structureName;

	public String getStructureCode() {
		return structureCode;
	}

	public void setStructureCode(String structureCode) {
		this.structureCode = structureCode;
	}

	public String getStructureName() {
		return structureName;
	}

	public void setStructureName(String structureName) {
		this.structureName = structureName;
	}

}
