/*
 * Holds one criterion of a ServiceEntityRequest: a type, a definition and a status as strings,
 * plus the owning request. Equality defers to MizeSceEntity first, then needs the same runtime
 * class, then compares the three strings null-aware.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.MizeSceEntity;

public class ServiceEntityRequestCriteria extends MizeSceEntity
{
	private static final long serialVersionUID = -168344322335161345L;

	public static long getSerialVersionUID()
	{
		return serialVersionUID;
	}

	private ServiceEntityRequest serviceEntityRequest;
	private String criteriaType;
	private String criteriaDefn;
	private String criteriaStatus;

	public ServiceEntityRequest getServiceEntityRequest()
	{
		return serviceEntityRequest;
	}

	public void setServiceEntityRequest(ServiceEntityRequest serviceEntityRequest)
	{
		this.serviceEntityRequest = serviceEntityRequest;
	}

	public String getCriteriaType()
	{
		return criteriaType;
	}

	public void setCriteriaType(String criteriaType)
	{
		this.criteriaType = criteriaType;
	}

	public String getCriteriaDefn()
	{
		return criteriaDefn;
	}

	public void setCriteriaDefn(String criteriaDefn)
	{
		this.criteriaDefn = criteriaDefn;
	}

	public String getCriteriaStatus()
	{
		return criteriaStatus;
	}

	public void setCriteriaStatus(String criteriaStatus)
	{
		this.criteriaStatus = criteriaStatus;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		// The inherited comparison must pass before any field here is looked at, and a false from
		// it ends the check.
		if (!super.equals(obj))
		{
			return false;
		}
		// This is an exact class match rather than instanceof, so a subclass instance never equals
		// this class even with identical strings.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		ServiceEntityRequestCriteria other = (ServiceEntityRequestCriteria) obj;
		// Two nulls count as equal, but null against a value does not. For example, if both
		// definitions are null and both statuses are equal, the check goes on to criteriaType.
		if (criteriaDefn == null)
		{
			if (other.criteriaDefn != null)
			{
				return false;
			}
		}
		else if (!criteriaDefn.equals(other.criteriaDefn))
		{
			return false;
		}
		if (criteriaStatus == null)
		{
			if (other.criteriaStatus != null)
			{
				return false;
			}
		}
		else if (!criteriaStatus.equals(other.criteriaStatus))
		{
			return false;
		}
		if (criteriaType == null)
		{
			if (other.criteriaType != null)
			{
				return false;
			}
		}
		else if (!criteriaType.equals(other.criteriaType))
		{
			return false;
		}
		// serviceEntityRequest is never compared, so criteria with equal strings are equal here
		// once super.equals agrees.
		return true;
	}

}
