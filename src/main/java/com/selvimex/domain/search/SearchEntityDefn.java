/*
 * Holds one search definition as a mutable bean: raw definition strings for criteria, results,
 * sorting, facets, grouping and queries, alongside lists of attribute objects and the ids that tie
 * it to a search entity and a template. Each field is reached through a plain getter and setter
 * pair that stores or returns the reference as given, so list getters hand out the live list. The
 * only getter with logic is getIsActive. Equality is value-based: equals and hashCode start from
 * the inherited audit state and then cover the same set of local fields, while toString prints a
 * subset of them.
 */
package com.selvimex.domain.search;

import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.SortAttribute;
import com.selvimex.domain.common.MizeSceEntityAudit;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to capture the fields to be used to create a search object.
 * @see com.selvimex.domain.search.SearchEntity
 */
public class SearchEntityDefn extends MizeSceEntityAudit{
	
	/**
	 * Fixed so that instances serialized earlier still deserialize; changing it makes those
	 * streams unreadable.
	 */
	private static final long serialVersionUID = -55498468414348736L;

	private Long searchEntityId;
	private Long searchTemplateId;
	private String criteriaDefn;
	private String resultDefn;
	private Integer seqNo;
	/**
	 * Kept as a plain String, not a time type, and left out of equals, hashCode and toString, so
	 * updating it never changes an instance's identity.
	 */
	private String lastAccessedTime;
	/**
	 * Raw flag, possibly null or blank; getIsActive normalises it, but equals, hashCode and
	 * toString all read this raw value.
	 */
	private String isActive;
	/**
	 * Starts as an empty list so callers can add without a null check; a setter can still replace
	 * it with null.
	 */
	private List<SearchRequestAttribute> criteriaAttributes = new ArrayList<SearchRequestAttribute>();
	private List<SearchResponseAttribute> resultAttributes = new ArrayList<SearchResponseAttribute>();
	private String sortDefn;
	private List<SortAttribute> sortAttributes = new ArrayList<SortAttribute>();
	/** Any additional result attributes to be returned. */
	private String addlResultDefn;
	/**
	 * Unlike most list fields this one starts null, so callers must check before adding to it.
	 */
	private List<SearchResponseAttribute> addlResultAttributes;
	/** Default criteria used while building queries */
	private String defaultCriteriaDefn;
	private String countQueryDefn;
	private String queryDefn;
	private String templateType;
	private String facetDefn;
	private String facetRangeDefn;
	private String facetQueryDefn;
	/**
	 * Both facet lists start null until a setter supplies them.
	 */
	private List<String> facetAttrs;
	private List<String> facetQueryAttrs;
	/**
	 * These three lists and groupByAttributes start empty and take no part in equals, hashCode or
	 * toString, so filling them never changes equality or hash.
	 */
	private List<SearchRequestAttribute> keyFieldDefinitionAttributes = new ArrayList<SearchRequestAttribute>();
	private List<SearchRequestAttribute> defaultCriteriaAttributes = new ArrayList<SearchRequestAttribute>();
	private List<SearchRequestAttribute> additionalCriteriaAttributes = new ArrayList<SearchRequestAttribute>();
	/**
	 * Excluded from equals, hashCode and toString, like groupByAttributes.
	 */
	private String groupByDefn;
	private List<SearchRequestAttribute> groupByAttributes = new ArrayList<SearchRequestAttribute>();
	/**
	 * Counted by equals and hashCode but not printed by toString.
	 */
	private String addlCriteriaDefn;
	private String keyFieldDefinition;
	private String displayType;
	
	/**
	 * Returns the inherited id field directly.
	 */
	@Override
	public Long getId() {
		return id;
	}
	
	public Long getSearchEntityId() {
		return searchEntityId;
	}
	public void setSearchEntityId(Long searchEntityId) {
		this.searchEntityId = searchEntityId;
	}
	
	public Long getSearchTemplateId() {
		return searchTemplateId;
	}
	public void setSearchTemplateId(Long searchTemplateId) {
		this.searchTemplateId = searchTemplateId;
	}
	
	public String getCriteriaDefn() {
		return criteriaDefn;
	}
	public void setCriteriaDefn(String criteriaDefn) {
		this.criteriaDefn = criteriaDefn;
	}
	
	public String getResultDefn() {
		return resultDefn;
	}
	public void setResultDefn(String resultDefn) {
		this.resultDefn = resultDefn;
	}
	
	public Integer getSeqNo() {
		return seqNo;
	}
	public void setSeqNo(Integer seqNo) {
		this.seqNo = seqNo;
	}
	
	/** Returns "N" when no active flag is set. */
	public String getIsActive() {
		// Whitespace-only counts as unset: null gives "N", "  " gives "N", "Y" gives "Y". A padded
		// value such as " Y " is returned untrimmed.
		return (isActive == null || isActive.trim().length() == 0) ? "N" : isActive;
	}
	
	/**
	 * Stores the value as given; blank input is not turned into "N" here, only on read.
	 */
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
	
	public List<SearchRequestAttribute> getAdditionalCriteriaAttributes() {
		return additionalCriteriaAttributes;
	}

	public void setAdditionalCriteriaAttributes(List<SearchRequestAttribute> additionalCriteriaAttributes) {
		this.additionalCriteriaAttributes = additionalCriteriaAttributes;
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it also change this object's
	 * equals and hashCode.
	 */
	public List<SearchRequestAttribute> getCriteriaAttributes() {
		return criteriaAttributes;
	}
	
	public List<SearchResponseAttribute> getResultAttributes() {
		return resultAttributes;
	}
	
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setCriteriaAttributes(List<SearchRequestAttribute> criteriaAttributes) {
		this.criteriaAttributes = criteriaAttributes;
	}
	
	public void setResultAttributes(List<SearchResponseAttribute> resultAttributes) {
		this.resultAttributes = resultAttributes;
	}
	
	public String getSortDefn() {
		return sortDefn;
	}
	
	public void setSortDefn(String sortDefn) {
		this.sortDefn = sortDefn;
	}

	public List<SortAttribute> getSortAttributes() {
		return sortAttributes;
	}

	public void setSortAttributes(List<SortAttribute> sortAttributes) {
		this.sortAttributes = sortAttributes;
	}
	
	public String getLastAccessedTime() {
		return lastAccessedTime;
	}

	public void setLastAccessedTime(String lastAccessedTime) {
		this.lastAccessedTime = lastAccessedTime;
	}
	
	
	public String getAddlResultDefn() {
		return addlResultDefn;
	}

	public void setAddlResultDefn(String addlResultDefn) {
		this.addlResultDefn = addlResultDefn;
	}
	
	public List<SearchResponseAttribute> getAddlResultAttributes() {
		return addlResultAttributes;
	}

	/**
	 * Storing null here is allowed and is the starting state of this field.
	 */
	public void setAddlResultAttributes(
			List<SearchResponseAttribute> addlResultAttributes) {
		this.addlResultAttributes = addlResultAttributes;
	}
	
	public String getDefaultCriteriaDefn() {
		return defaultCriteriaDefn;
	}

	public void setDefaultCriteriaDefn(String defaultCriteriaDefn) {
		this.defaultCriteriaDefn = defaultCriteriaDefn;
	}

	public String getCountQueryDefn() {
		return countQueryDefn;
	}

	public void setCountQueryDefn(String countQueryDefn) {
		this.countQueryDefn = countQueryDefn;
	}
	
	public String getQueryDefn() {
		return queryDefn;
	}

	public void setQueryDefn(String queryDefn) {
		this.queryDefn = queryDefn;
	}
	
	public String getTemplateType() {
		return templateType;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}
	
	public String getFacetDefn() {
		return facetDefn;
	}

	public void setFacetDefn(String facetDefn) {
		this.facetDefn = facetDefn;
	}
	
	public String getFacetRangeDefn() {
		return facetRangeDefn;
	}

	public void setFacetRangeDefn(String facetRangeDefn) {
		this.facetRangeDefn = facetRangeDefn;
	}

	public String getFacetQueryDefn() {
		return facetQueryDefn;
	}

	public void setFacetQueryDefn(String facetQueryDefn) {
		this.facetQueryDefn = facetQueryDefn;
	}

	public List<String> getFacetAttrs() {
		return facetAttrs;
	}

	public void setFacetAttrs(List<String> facetAttrs) {
		this.facetAttrs = facetAttrs;
	}

	public List<String> getFacetQueryAttrs() {
		return facetQueryAttrs;
	}

	public void setFacetQueryAttrs(List<String> facetQueryAttrs) {
		this.facetQueryAttrs = facetQueryAttrs;
	}
	
	public List<SearchRequestAttribute> getDefaultCriteriaAttributes() {
		return defaultCriteriaAttributes;
	}

	public void setDefaultCriteriaAttributes(
			List<SearchRequestAttribute> defaultCriteriaAttributes) {
		this.defaultCriteriaAttributes = defaultCriteriaAttributes;
	}
	
	public String getGroupByDefn() {
		return groupByDefn;
	}

	public void setGroupByDefn(String groupByDefn) {
		this.groupByDefn = groupByDefn;
	}

	public List<SearchRequestAttribute> getGroupByAttributes() {
		return groupByAttributes;
	}

	public void setGroupByAttributes(List<SearchRequestAttribute> groupByAttributes) {
		this.groupByAttributes = groupByAttributes;
	}
	
	public String getAddlCriteriaDefn() {
		return addlCriteriaDefn;
	}

	public void setAddlCriteriaDefn(String addlCriteriaDefn) {
		this.addlCriteriaDefn = addlCriteriaDefn;
	}

	public String getKeyFieldDefinition() {
		return keyFieldDefinition;
	}

	public void setKeyFieldDefinition(String keyFieldDefinition) {
		this.keyFieldDefinition = keyFieldDefinition;
	}
	
	public List<SearchRequestAttribute> getKeyFieldDefinitionAttributes() {
		return keyFieldDefinitionAttributes;
	}
	
	public void setKeyFieldDefinitionAttributes(List<SearchRequestAttribute> keyFieldDefinitionAttributes) {
		this.keyFieldDefinitionAttributes = keyFieldDefinitionAttributes;
	}
	
	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
	
	
	/**
	 * Mixes the same fields that equals compares, so equal objects get equal hashes; keep both
	 * methods in step when adding a field. Each null field contributes 0, and each step multiplies
	 * by 31 before adding.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Seeding with the inherited hash makes the audit state part of the result, matching the
		// super.equals check in equals.
		int result = super.hashCode();
		result = prime
				* result
				+ ((addlResultAttributes == null) ? 0 : addlResultAttributes
						.hashCode());
		result = prime * result
				+ ((addlResultDefn == null) ? 0 : addlResultDefn.hashCode());
		result = prime * result
				+ ((countQueryDefn == null) ? 0 : countQueryDefn.hashCode());
		result = prime
				* result
				+ ((criteriaAttributes == null) ? 0 : criteriaAttributes
						.hashCode());
		result = prime * result
				+ ((criteriaDefn == null) ? 0 : criteriaDefn.hashCode());
		result = prime
				* result
				+ ((defaultCriteriaDefn == null) ? 0 : defaultCriteriaDefn
						.hashCode());
		result = prime * result
		+ ((addlCriteriaDefn == null) ? 0 : addlCriteriaDefn.hashCode());
		result = prime * result
				+ ((facetAttrs == null) ? 0 : facetAttrs.hashCode());
		result = prime * result
				+ ((facetDefn == null) ? 0 : facetDefn.hashCode());
		result = prime * result
				+ ((facetQueryAttrs == null) ? 0 : facetQueryAttrs.hashCode());
		result = prime * result
				+ ((facetQueryDefn == null) ? 0 : facetQueryDefn.hashCode());
		result = prime * result
				+ ((facetRangeDefn == null) ? 0 : facetRangeDefn.hashCode());
		
		// Hashes the raw flag, so null and "N" give different hashes even though getIsActive
		// returns "N" for both.
		result = prime * result + ((isActive == null) ? 0 : isActive.hashCode());
		result = prime * result
				+ ((queryDefn == null) ? 0 : queryDefn.hashCode());
		// List hashes depend on their elements, so mutating a list after this object is placed in
		// a hash-based collection leaves it under a stale bucket.
		result = prime
				* result
				+ ((resultAttributes == null) ? 0 : resultAttributes.hashCode());
		result = prime * result
				+ ((resultDefn == null) ? 0 : resultDefn.hashCode());
		result = prime * result
				+ ((searchEntityId == null) ? 0 : searchEntityId.hashCode());
		result = prime
				* result
				+ ((searchTemplateId == null) ? 0 : searchTemplateId.hashCode());
		result = prime * result + ((seqNo == null) ? 0 : seqNo.hashCode());
		result = prime * result
				+ ((sortAttributes == null) ? 0 : sortAttributes.hashCode());
		result = prime * result
				+ ((sortDefn == null) ? 0 : sortDefn.hashCode());
		result = prime * result
				+ ((templateType == null) ? 0 : templateType.hashCode());
		result = prime * result
				+ ((keyFieldDefinition == null) ? 0 : keyFieldDefinition.hashCode());
		result = prime * result + ((displayType == null) ? 0 : displayType.hashCode());
		return result;
	}
	/**
	 * Field-by-field value comparison; for each field, two nulls match, and a null never matches a
	 * non-null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The inherited state must match before any local field is checked; this call runs before
		// the class check.
		if (!super.equals(obj))
			return false;
		// Demands the exact same runtime class, so a subclass instance never equals a plain
		// SearchEntityDefn.
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot fail because the class check above passed.
		SearchEntityDefn other = (SearchEntityDefn) obj;
		if (addlResultAttributes == null) {
			if (other.addlResultAttributes != null)
				return false;
		} else if (!addlResultAttributes.equals(other.addlResultAttributes))
			return false;
		if (addlResultDefn == null) {
			if (other.addlResultDefn != null)
				return false;
		} else if (!addlResultDefn.equals(other.addlResultDefn))
			return false;
		if (countQueryDefn == null) {
			if (other.countQueryDefn != null)
				return false;
		} else if (!countQueryDefn.equals(other.countQueryDefn))
			return false;
		if (criteriaAttributes == null) {
			if (other.criteriaAttributes != null)
				return false;
		} else if (!criteriaAttributes.equals(other.criteriaAttributes))
			return false;
		if (criteriaDefn == null) {
			if (other.criteriaDefn != null)
				return false;
		} else if (!criteriaDefn.equals(other.criteriaDefn))
			return false;
		if (defaultCriteriaDefn == null) {
			if (other.defaultCriteriaDefn != null)
				return false;
		} else if (!defaultCriteriaDefn.equals(other.defaultCriteriaDefn))
			return false;
		if (facetAttrs == null) {
			if (other.facetAttrs != null)
				return false;
		} else if (!facetAttrs.equals(other.facetAttrs))
			return false;
		if (facetDefn == null) {
			if (other.facetDefn != null)
				return false;
		} else if (!facetDefn.equals(other.facetDefn))
			return false;
		if (facetQueryAttrs == null) {
			if (other.facetQueryAttrs != null)
				return false;
		} else if (!facetQueryAttrs.equals(other.facetQueryAttrs))
			return false;
		if (facetQueryDefn == null) {
			if (other.facetQueryDefn != null)
				return false;
		} else if (!facetQueryDefn.equals(other.facetQueryDefn))
			return false;
		if (facetRangeDefn == null) {
			if (other.facetRangeDefn != null)
				return false;
		} else if (!facetRangeDefn.equals(other.facetRangeDefn))
			return false;
		// Compares the raw flag: one instance with null and another with "N" are unequal although
		// both report "N" from getIsActive.
		if (isActive == null) {
			if (other.isActive != null)
				return false;
		} else if (!isActive.equals(other.isActive))
			return false;
		if (queryDefn == null) {
			if (other.queryDefn != null)
				return false;
		} else if (!queryDefn.equals(other.queryDefn))
			return false;
		if (resultAttributes == null) {
			if (other.resultAttributes != null)
				return false;
		} else if (!resultAttributes.equals(other.resultAttributes))
			return false;
		if (resultDefn == null) {
			if (other.resultDefn != null)
				return false;
		} else if (!resultDefn.equals(other.resultDefn))
			return false;
		if (searchEntityId == null) {
			if (other.searchEntityId != null)
				return false;
		} else if (!searchEntityId.equals(other.searchEntityId))
			return false;
		if (searchTemplateId == null) {
			if (other.searchTemplateId != null)
				return false;
		} else if (!searchTemplateId.equals(other.searchTemplateId))
			return false;
		if (seqNo == null) {
			if (other.seqNo != null)
				return false;
		} else if (!seqNo.equals(other.seqNo))
			return false;
		if (sortAttributes == null) {
			if (other.sortAttributes != null)
				return false;
		} else if (!sortAttributes.equals(other.sortAttributes))
			return false;
		if (sortDefn == null) {
			if (other.sortDefn != null)
				return false;
		} else if (!sortDefn.equals(other.sortDefn))
			return false;
		if (templateType == null) {
			if (other.templateType != null)
				return false;
		} else if (!templateType.equals(other.templateType))
			return false;
		if (keyFieldDefinition == null) {
			if (other.keyFieldDefinition != null)
				return false;
		} else if (!keyFieldDefinition.equals(other.keyFieldDefinition))
			return false;
		if (displayType == null) {
			if (other.displayType != null)
				return false;
		} else if (!displayType.equals(other.displayType))
			return false;
		// Checked last although hashed earlier; the order of checks does not affect the result,
		// only which mismatch returns first.
		if (addlCriteriaDefn == null) {
			if (other.addlCriteriaDefn != null)
				return false;
		} else if (!addlCriteriaDefn.equals(other.addlCriteriaDefn))
			return false;
		return true;
	}

	/**
	 * Leaves out lastAccessedTime, addlCriteriaDefn, the grouping fields, the key-field, default
	 * and additional criteria lists and all inherited state.
	 */
	@Override
	public String toString() {
		// Prints the raw isActive, so an unset flag shows as null here rather than "N".
		return "SearchEntityDefn [searchEntityId=" + searchEntityId
				+ ", searchTemplateId=" + searchTemplateId + ", criteriaDefn="
				+ criteriaDefn + ", resultDefn=" + resultDefn + ", seqNo="
				+ seqNo + ", isActive=" + isActive + ", criteriaAttributes="
				+ criteriaAttributes + ", resultAttributes=" + resultAttributes
				+ ", sortDefn=" + sortDefn + ", sortAttributes="
				+ sortAttributes + ", addlResultDefn=" + addlResultDefn
				+ ", addlResultAttributes=" + addlResultAttributes
				+ ", defaultCriteriaDefn=" + defaultCriteriaDefn
				+ ", countQueryDefn=" + countQueryDefn + ", queryDefn="
				+ queryDefn + ", templateType=" + templateType
				+ ", facetDefn=" + facetDefn
				+ ", facetRangeDefn=" + facetRangeDefn
				+ ", facetQueryDefn=" + facetQueryDefn + ", facetAttrs="
				+ facetAttrs + ", facetQueryAttrs=" + facetQueryAttrs + ", keyFieldDefinition=" + keyFieldDefinition + ", displayType=" + displayType + "]";
	}

}
