/*
 * Holds a form section's fields, formula, type, value, counters and attributes through plain
 * accessors. Its only logic is getLabel. A section with no label of its own, whose instanceAlias
 * is found in the DomainUtils singleton's allFieldsMap, walks that map's alias chain to the root
 * Field and returns the root's label. Attributes are not inherited here.
 */
package com.selvimex.domain.form;

import com.selvimex.DomainUtils;

import java.util.List;

public class Section extends FormElement{
	
	private List<Field> fields;
	private String formula;
	private String type;
	private String value;
	private String mapKey;
	private List<Field> instance;
	private int errSeverity;
	private int totalCount;
	private int doneCount;
	/**
	 * Starts null and is returned as is; there is no inheritance logic as in Field.
	 */
	private List<FieldProperties> attrs;
	private String sameRow;
	private String instanceAlias;

	public String getInstanceAlias() {
		return instanceAlias;
	}
	public void setInstanceAlias(String instanceAlias) {
		this.instanceAlias = instanceAlias;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

	public String getSameRow() {
		return sameRow;
	}

	public void setSameRow(String sameRow) {
		this.sameRow = sameRow;
	}

	public List<FieldProperties> getAttrs() {
		return attrs;
	}
	public void setAttrs(List<FieldProperties> attrs) {
		this.attrs = attrs;
	}
	public String getFormula() {
		return formula;
	}
	public void setFormula(String formula) {
		this.formula = formula;
	}
	public String getMapKey() {
		return mapKey;
	}
	public void setMapKey(String mapKey) {
		this.mapKey = mapKey;
	}
	public List<Field> getInstance() {
		return instance;
	}
	public void setInstance(List<Field> instance) {
		this.instance = instance;
	}
	public int getErrSeverity() {
		return errSeverity;
	}
	public void setErrSeverity(int errSeverity) {
		this.errSeverity = errSeverity;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public int getDoneCount() {
		return doneCount;
	}
	public void setDoneCount(int doneCount) {
		this.doneCount = doneCount;
	}
	public List<Field> getFields() {
		return fields;
	}
	public void setFields(List<Field> fields) {
		this.fields = fields;
	}
	
	@Override 
	public Label getLabel() {
	// A section with its own label, or without an instanceAlias, returns the inherited label.
	if(this.label == null && instanceAlias != null && !instanceAlias.isEmpty()){
			if(DomainUtils.getInstance().allFieldsMap != null && DomainUtils.getInstance().allFieldsMap.size() > 0 && 
					DomainUtils.getInstance().allFieldsMap.get(instanceAlias)!= null){
					Field fieldParent = new Field();
					// follow the instanceAlias chain up to the root field
					for(int count = 0;count <= DomainUtils.getInstance().allFieldsMap.size();count++){
						if(DomainUtils.getInstance().allFieldsMap.get(instanceAlias) != null){
							// Either a null or an empty instanceAlias marks the root.
							if(DomainUtils.getInstance().allFieldsMap.get(instanceAlias).getInstanceAlias() == null
									|| DomainUtils.getInstance().allFieldsMap.get(instanceAlias).getInstanceAlias().isEmpty()){
								fieldParent = DomainUtils.getInstance().allFieldsMap.get(instanceAlias);
								break;
							}
							else{
								// Rewrites this section's instanceAlias, so later calls start from
								// the alias reached here.
								instanceAlias = DomainUtils.getInstance().allFieldsMap.get(instanceAlias).getInstanceAlias();
							}
						}
						else{
							// A missing map entry ends the walk at once, leaving fieldParent an
							// empty Field.
							break;
						}
					}
					return fieldParent.getLabel();
			}
		}else{
			super.getLabel();
		}
		return super.getLabel();
	}

}
