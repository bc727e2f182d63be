/*
 * Represents a saved search template: a report name and description tied to a search entity id,
 * optional SearchTemplateToBe and SearchTemplateToUser link objects, an optional SearchEntityDefn
 * and a SearchEntity. Two constructors fill it from flat argument values, and the longer one also
 * builds an active definition when a definition id is supplied. equals and hashCode cover the
 * inherited state plus name, description, entity id, definition and both link objects, so
 * comparing templates also compares their nested definitions by value.
 */
package com.selvimex.domain.search;

import com.selvimex.domain.common.MizeSceEntityAudit;
import com.selvimex.savedsearch.SearchTemplateToBe;
import com.selvimex.savedsearch.SearchTemplateToUser;

/**
 * This is a template that stores the filters (search criteria). Used to store pre defined search.
 */
public class SearchTemplate extends MizeSceEntityAudit {

	/**
	 * Fixed so that previously serialized templates still deserialize.
	 */
	private static final long serialVersionUID = 5110293348072837932L;
	private Long searchEntityId; /* Id of the SearchEntity this template belongs to. */
	private String reportName;
	private String description;
	private SearchTemplateToBe searchTemplateToBe;
	private SearchTemplateToUser searchTemplateToUser;
	/**
	 * Null unless set or built by the longer constructor.
	 */
	private SearchEntityDefn searchEntityDefn;
	/**
	 * Starts as a fresh instance, so getSearchEntity is non-null until a setter stores null; it
	 * takes no part in equals, hashCode or toString.
	 */
	private SearchEntity searchEntity = new SearchEntity();
	
	
	/**
	 * Leaves the definition and both link objects null.
	 */
	public SearchTemplate(){
		
	}
	public SearchTemplate( Long templateId ,Long searchEntityId, String reportName, String description,
			 Long defnId, Integer seqNo, String criteriaDefn,
			 String resultDefn, String addlResultDefn,
			 String sortDefn, 
			 Long templateToUserId, 
			 Long userId, 
			 Long templateToBEId,Long  beId){
		
		// Writes the inherited id directly, so the template's identity is templateId.
		this.id=templateId;
		this.searchEntityId=searchEntityId;
		this.reportName=reportName;
		this.description=description;
		// With defnId null the definition stays null; with a defnId of 7 it gets a definition
		// whose own id is 7 and which carries the given seqNo and definition strings.
		if(defnId!=null){
			this.searchEntityDefn=new SearchEntityDefn();
			this.searchEntityDefn.setId(defnId);
			this.searchEntityDefn.setSearchEntityId(searchEntityId);
			this.searchEntityDefn.setSeqNo(seqNo);
			this.searchEntityDefn.setCriteriaDefn(criteriaDefn);
			this.searchEntityDefn.setResultDefn(resultDefn);
			this.searchEntityDefn.setAddlResultDefn(addlResultDefn);
			this.searchEntityDefn.setSortDefn(sortDefn);
			// Marks every definition built here as active, whatever its stored state was.
			this.searchEntityDefn.setIsActive("Y");
			// Points the definition back at this template and reuses the same searchEntityId, so
			// both objects agree on their links.
			this.searchEntityDefn.setSearchTemplateId(templateId);
		}
	}
	
	public SearchTemplate(Long templateId, Long searchEntityId,
			String reportName, String description,   
			Long templateToUserId, 
			Long userId,
			String defaultUser,
			Long templateToBEId,
			Long beId,
			String defaultBE) {
		// Sets only the four basic fields; the definition and both link objects stay null.
		this.id = templateId;
		this.searchEntityId = searchEntityId;
		this.reportName = reportName;
		this.description = description;
	}
	@Override
	public Long getId() {
		return id;
	}
	public SearchTemplateToBe getSearchTemplateToBe() {
		return searchTemplateToBe;
	}
	
	public SearchTemplateToUser getSearchTemplateToUser() {
		return searchTemplateToUser;
	}
	
	public SearchEntityDefn getSearchEntityDefn() {
		return searchEntityDefn;
	}

	public void setSearchTemplateToBe(SearchTemplateToBe searchTemplateToBe) {
		this.searchTemplateToBe = searchTemplateToBe;
	}
	
	public void setSearchTemplateToUser(SearchTemplateToUser searchTemplateToUser) {
		this.searchTemplateToUser = searchTemplateToUser;
	}
	
	/**
	 * Stores the reference, not a copy, so later edits to that definition change this template's
	 * equality and hash.
	 */
	public void setSearchEntityDefn(SearchEntityDefn searchEntityDefn) {
		this.searchEntityDefn = searchEntityDefn;
	}
	
			public Long getSearchEntityId() {
				return searchEntityId;
			}
			public void setSearchEntityId(Long searchEntityId) {
				this.searchEntityId = searchEntityId;
			}
			
			public SearchEntity getSearchEntity() {
				return searchEntity;
			}
			public void setSearchEntity(SearchEntity searchEntity) {
				this.searchEntity = searchEntity;
			}
			
			public String getReportName() {
				return reportName;
			}
			public void setReportName(String reportName) {
				this.reportName = reportName;
			}
			
			public String getDescription() {
				return description;
			}
			public void setDescription(String description) {
				this.description = description;
			}
			
			/**
			 * @Description : This method gives the hashCode of the object
			 * 
			 */
			
			@Override
			public int hashCode() {
				final int prime = 31;
				// Seeds with the inherited hash, matching the super.equals check in equals;
				// searchEntity is not mixed in.
				int result = super.hashCode();
				result = prime * result
						+ ((description == null) ? 0 : description.hashCode());
				result = prime * result
						+ ((reportName == null) ? 0 : reportName.hashCode());
				// Delegates to SearchEntityDefn.hashCode, so every definition field it covers also
				// affects this hash.
				result = prime
						* result
						+ ((searchEntityDefn == null) ? 0 : searchEntityDefn
								.hashCode());
				result = prime
						* result
						+ ((searchEntityId == null) ? 0 : searchEntityId
								.hashCode());
				result = prime
						* result
						+ ((searchTemplateToBe == null) ? 0 : searchTemplateToBe
								.hashCode());
				result = prime
						* result
						+ ((searchTemplateToUser == null) ? 0 : searchTemplateToUser
								.hashCode());
				return result;
			}
			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (!super.equals(obj))
					return false;
				// Exact class match, so a subclass instance never equals a plain SearchTemplate.
				if (getClass() != obj.getClass())
					return false;
				SearchTemplate other = (SearchTemplate) obj;
				if (description == null) {
					if (other.description != null)
						return false;
				} else if (!description.equals(other.description))
					return false;
				if (reportName == null) {
					if (other.reportName != null)
						return false;
				} else if (!reportName.equals(other.reportName))
					return false;
				// Compares the nested definition by value through SearchEntityDefn.equals, not by
				// reference.
				if (searchEntityDefn == null) {
					if (other.searchEntityDefn != null)
						return false;
				} else if (!searchEntityDefn.equals(other.searchEntityDefn))
					return false;
				if (searchEntityId == null) {
					if (other.searchEntityId != null)
						return false;
				} else if (!searchEntityId.equals(other.searchEntityId))
					return false;
				if (searchTemplateToBe == null) {
					if (other.searchTemplateToBe != null)
						return false;
				} else if (!searchTemplateToBe.equals(other.searchTemplateToBe))
					return false;
				if (searchTemplateToUser == null) {
					if (other.searchTemplateToUser != null)
						return false;
				} else if (!searchTemplateToUser.equals(other.searchTemplateToUser))
					return false;
				return true;
			}
			@Override
			public String toString() {
				// Omits the inherited id and searchEntity, and prints the nested definition
				// through its own toString.
				return "SearchTemplate [searchEntityId=" + searchEntityId
						+ ", reportName=" + reportName + ", description="
						+ description + ", searchTemplateToBe="
						+ searchTemplateToBe + ", searchTemplateToUser="
						+ searchTemplateToUser + ", searchEntityDefn="
						+ searchEntityDefn +  "]";
			}
			
	
}
