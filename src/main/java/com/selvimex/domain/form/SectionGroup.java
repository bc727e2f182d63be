/*
 * Holds a group of sections plus a field list, formula, counters and attributes through plain
 * accessors. It overrides getLabel so that a group without its own label borrows the label of the
 * root Field, reached by following instanceAlias through the DomainUtils singleton's allFieldsMap.
 */
package com.selvimex.domain.form;

import com.selvimex.DomainUtils;

import java.util.List;

public class SectionGroup extends FormElement{
	
	private String formula;
	private String mapKey;
	private List<Section> sections;
	private List<Field> fieldList;
	private int errSeverity;
	private int totalCount;
	private int doneCount;
	/**
	 * Starts null, with no attribute inheritance in this class.
	 */
	private List<FieldProperties> attrs;
	private String instanceAlias;
	
	public String getInstanceAlias() {
		return instanceAlias;
	}
	public void setInstanceAlias(String instanceAlias) {
		this.instanceAlias = instanceAlias;
	}
	public List<Field> getFieldList() {
		return fieldList;
	}
	public void setFieldList(List<Field> fieldList) {
		this.fieldList = fieldList;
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
	public List<Section> getSections() {
		return sections;
	}
	public void setSections(List<Section> sections) {
		this.sections = sections;
	}
	
	@Override 
	public Label getLabel() {
	// Only a group with no label and a non-empty instanceAlias looks for a root Field's label;
	// otherwise the inherited label is returned.
	if(this.label == null && instanceAlias != null && !instanceAlias.isEmpty()){
			if(DomainUtils.getInstance().allFieldsMap != null && DomainUtils.getInstance().allFieldsMap.size() > 0 && 
					DomainUtils.getInstance().allFieldsMap.get(instanceAlias)!= null){
					Field fieldParent = new Field();
					// follow the instanceAlias chain up to the root field
					for(int count = 0;count <= DomainUtils.getInstance().allFieldsMap.size();count++){
						if(DomainUtils.getInstance().allFieldsMap.get(instanceAlias) != null){
							if(DomainUtils.getInstance().allFieldsMap.get(instanceAlias).getInstanceAlias() == null
									|| DomainUtils.getInstance().allFieldsMap.get(instanceAlias).getInstanceAlias().isEmpty()){
								fieldParent = DomainUtils.getInstance().allFieldsMap.get(instanceAlias);
								break;
							}
							else{
								// Overwrites this group's instanceAlias with each parent alias
								// visited, so it keeps the last one reached.
								instanceAlias = DomainUtils.getInstance().allFieldsMap.get(instanceAlias).getInstanceAlias();
							}
						}
						else{
							// Stops when an alias is not in the map; fieldParent then stays an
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
