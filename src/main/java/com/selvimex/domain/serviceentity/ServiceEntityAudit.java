/*
 * Links one ServiceEntity to one EntityAudit record as a serializable MizeSceEntity. It holds only
 * the two references, with plain getters and setters that do no checks, so either side may be
 * null.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityAudit;
import com.selvimex.domain.common.MizeSceEntity;

public class ServiceEntityAudit extends MizeSceEntity
{
	private static final long serialVersionUID = -4801057184698573353L;

	public static long getSerialVersionUID()
	{
		return serialVersionUID;
	}

	private ServiceEntity serviceEntity;

	private EntityAudit entityAudit;

	public ServiceEntity getServiceEntity()
	{
		return serviceEntity;

	}

	public void setServiceEntity(ServiceEntity serviceEntity)
	{
		this.serviceEntity = serviceEntity;
	}

	public EntityAudit getEntityAudit()
	{
		return entityAudit;
	}

	public void setEntityAudit(EntityAudit entityAudit)
	{
		this.entityAudit = entityAudit;
	}

}
