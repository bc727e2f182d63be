/*
 * Holds one form field's data (type, value, formula and its result, counters, mappings,
 * attachments, defect and failure codes). A field that points at another through instanceAlias can
 * borrow attributes and its label from the top of that chain. Both getAttrs and getLabel read the
 * shared DomainUtils singleton: they look the alias up in allFieldsMap, follow each entry's
 * instanceAlias until one has none, and use that entry as the root. getAttrs then adds the root's
 * formula-free attributes that this field lacks and caches the result in allParentFieldsAttrMap
 * under getAlias(), while getLabel returns the root's label when this field has none. Inheritance
 * therefore only happens once allFieldsMap is filled, and both walks change this field's
 * instanceAlias.
 */
package com.selvimex.domain.form;

import com.selvimex.DomainUtils;

import java.util.ArrayList;
import java.util.List;

public class Field extends FormElement{
	
	/**
	 * Starts null, unlike fieldList, attachments and attrs, which start as empty lists.
	 */
	private List<Field> instance;
	private String fmlaResult;
	private String key;
	private String formula;
	private String type;
	private String value;
	private String mapKey;
	private String sameRow;
	private List<Field> fieldList = new ArrayList<Field>();;
	private String graphType;
	private int errSeverity;
	private String targets;
	private String attrTargets;
	private int totalCount;
	private int doneCount;
	private String instanceAlias;
	private String addEnabledFieldType;
	private String itemType;
	/**
	 * No access modifier, so classes in this package can read and replace the mapping lists
	 * directly, without the accessors.
	 */
	List<EntityMapping> sourceMapping;
	List<EntityMapping> targetMapping;
	private List<Attachments> attachments = new ArrayList<>();
	private String defectCodes;
	private String failureSeverity;
	private String failureCode;
	private List<String> values;
	private String selectedDefectCodes;
	private String instanceKey;


	public String getGraphType() {
		return graphType;
	}
	public void setGraphType(String graphType) {
		this.graphType = graphType;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getAddEnabledFieldType() {
		return addEnabledFieldType;
	}
	public void setAddEnabledFieldType(String addEnabledFieldType) {
		this.addEnabledFieldType = addEnabledFieldType;
	}
	public String getInstanceAlias() {
		return instanceAlias;
	}
	public void setInstanceAlias(String instanceAlias) {
		this.instanceAlias = instanceAlias;
	}
	public String getInstanceKey() {
		return instanceKey;
	}
	public void setInstanceKey(String instanceKey) {
		this.instanceKey = instanceKey;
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
	public List<EntityMapping> getSourceMapping() {
		return sourceMapping;
	}
	public void setSourceMapping(List<EntityMapping> sourceMapping) {
		this.sourceMapping = sourceMapping;
	}
	public List<EntityMapping> getTargetMapping() {
		return targetMapping;
	}
	public void setTargetMapping(List<EntityMapping> targetMapping) {
		this.targetMapping = targetMapping;
	}
	public List<Field> getInstance() {
		return instance;
	}
	public void setInstance(List<Field> instance) {
		this.instance = instance;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	public String getSelectedDefectCodes() {
		return selectedDefectCodes;
	}

	public void setSelectedDefectCodes(String selectedDefectCodes) {
		this.selectedDefectCodes = selectedDefectCodes;
	}

	public String getDefectCodes() {
		return defectCodes;
	}

	public void setDefectCodes(String defectCodes) {
		this.defectCodes = defectCodes;
	}

	public String getFailureSeverity() {
		return failureSeverity;
	}

	public void setFailureSeverity(String failureSeverity) {
		this.failureSeverity = failureSeverity;
	}

	public String getMapKey() {
		return mapKey;
	}
	public void setMapKey(String mapKey) {
		this.mapKey = mapKey;
	}
	public String getTargets() {
		return targets;
	}
	public void setTargets(String targets) {
		this.targets = targets;
	}
	public String getAttrTargets() {
		return attrTargets;
	}
	public void setAttrTargets(String attrTargets) {
		this.attrTargets = attrTargets;
	}
	/**
	 * The field's own attributes. getAttrs may add entries inherited from the root field to this
	 * same list.
	 */
	private List<FieldProperties> attrs = new ArrayList<FieldProperties>();;

	public String getFmlaResult() {
		return fmlaResult;
	}
	public void setFmlaResult(String fmlaResult) {
		this.fmlaResult = fmlaResult;
	}
	public String getFormula() {
		return formula;
	}
	public void setFormula(String formula) {
		this.formula = formula;
	}
	public List<Attachments> getAttachments() {
		return attachments;
	}
	public void setAttachments(List<Attachments> attachments) {
		this.attachments = attachments;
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

	/**
	 * Returns its own attrs unchanged when instanceAlias is null or empty, or when allFieldsMap is
	 * empty or has no entry for that alias.
	 */
	public List<FieldProperties> getAttrs() {
		if(instanceAlias != null && !instanceAlias.isEmpty()){
			if(DomainUtils.getInstance().allFieldsMap != null && DomainUtils.getInstance().allFieldsMap.size() > 0 && 
					DomainUtils.getInstance().allFieldsMap.get(instanceAlias)!= null){

				// Cache keyed by getAlias(). Once it is filled, every Field with the same alias
				// receives the cached list, even a different object whose own attrs differ.
				if(DomainUtils.getInstance().allParentFieldsAttrMap != null && DomainUtils.getInstance().allParentFieldsAttrMap.size() > 0 && 
						DomainUtils.getInstance().allParentFieldsAttrMap.get(getAlias())!= null){
					return DomainUtils.getInstance().allParentFieldsAttrMap.get(getAlias());
				}else{
					Field fieldParent = new Field();
					// follow the instanceAlias chain up to the root field
					for(int count = 1;count <= DomainUtils.getInstance().allFieldsMap.size();count++){
						// When the current alias has no map entry, the pass does nothing and the
						// loop repeats with the same alias until the count runs out.
						if(DomainUtils.getInstance().allFieldsMap.get(instanceAlias) != null){
							// Only null marks the root here; an empty instanceAlias is followed as
							// if it were an alias.
							if(DomainUtils.getInstance().allFieldsMap.get(instanceAlias).getInstanceAlias() == null ){
								fieldParent = DomainUtils.getInstance().allFieldsMap.get(instanceAlias);
								break;
							}
							else{
								// Overwrites this field's own instanceAlias. After the walk,
								// getInstanceAlias returns the key the root was found under, not
								// the alias originally set.
								instanceAlias = DomainUtils.getInstance().allFieldsMap.get(instanceAlias).getInstanceAlias();
							}
						}
					}
					// inherit the root's attributes that have no formula and are not already present
					List<FieldProperties> parentAttr = fieldParent.getAttrs();
					// parentAttr comes from the root's getAttrs, which returns the root's list
					// directly because the root has no instanceAlias. An empty placeholder Field
					// yields an empty list, so nothing is inherited.
					if(parentAttr != null && parentAttr.size() > 0){
						for(FieldProperties fieldProperties:parentAttr){
							if(fieldProperties != null && (fieldProperties.getFormula() == null || fieldProperties.getFormula().isEmpty())){
								boolean isAdd = false;
								for(FieldProperties fieldProperties1:this.attrs){
									// Names match ignoring case, so an existing 'Color' blocks a
									// root attribute 'COLOR'. The object added below is the root's
									// own FieldProperties instance, shared rather than copied.
									if(fieldProperties1.getName() != null && fieldProperties1.getName().equalsIgnoreCase(fieldProperties.getName())){
										isAdd = true;
										break;
									}
								}
								if(!isAdd){
									attrs.add(fieldProperties);
								}
							}
						}
					}
					// Stores this field's attrs list under its alias, so later calls return it
					// from the cache branch above.
					DomainUtils.getInstance().allParentFieldsAttrMap.put(getAlias(), attrs);
				}
			}
		}
		return attrs;
	}
	public void setAttrs(List<FieldProperties> attrs) {
		this.attrs = attrs;
	}
	public List<Field> getFieldList() {
		return fieldList;
	}
	public void setFieldList(List<Field> fieldList) {
		this.fieldList = fieldList;
	}
	
	@Override 
	public Label getLabel() {
	// The root's label is used only when this field has no label of its own. The walk below
	// rewrites instanceAlias just as getAttrs does.
	if(this.label == null && instanceAlias != null && !instanceAlias.isEmpty()){
			if(DomainUtils.getInstance().allFieldsMap != null && DomainUtils.getInstance().allFieldsMap.size() > 0 && 
					DomainUtils.getInstance().allFieldsMap.get(instanceAlias)!= null){
					Field fieldParent = new Field();
					// follow the instanceAlias chain up to the root field
					for(int count = 1;count <= DomainUtils.getInstance().allFieldsMap.size();count++){
						if(DomainUtils.getInstance().allFieldsMap.get(instanceAlias) != null){
							if(DomainUtils.getInstance().allFieldsMap.get(instanceAlias).getInstanceAlias() == null ){
								fieldParent = DomainUtils.getInstance().allFieldsMap.get(instanceAlias);
								break;
							}
							else{
								instanceAlias = DomainUtils.getInstance().allFieldsMap.get(instanceAlias).getInstanceAlias();
							}
						}
					}
					// If no root was reached, fieldParent has no instanceAlias, so its getLabel
					// falls through to the inherited implementation.
					return fieldParent.getLabel();
			}
		}else{
			super.getLabel();
		}
		return super.getLabel();
	}

}
