package com.selvimex.domain.common;

import java.io.Serializable;

/**
 * A contact person: names, phones, mails and preferences.
 */
public class EntityContact implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contactType;
	private String firstName;
	private String lastName;
	private String phone;
	private String phoneExt;
	private String isPrimary;
	private String isActive;
	private String email;
	private Long id;
	private String alternatePhone;
	private String alternatePhoneExt;
	private String fax;
	private String faxExt;
	private String alternateEmail2;
	private String alternateEmail1;
	private String contactName;
	private String preferredContactMethod;
	private String department;
	private String contactAttribute2;
	private String contactAttribute3;
	private EntityExtension extension;
	private String contactAttribute1;
	private Long userId;

	public String getContactType() {
		return contactType;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoneExt() {
		return phoneExt;
	}

	public void setPhoneExt(String phoneExt) {
		this.phoneExt = phoneExt;
	}

	public String getIsPrimary() {
		return isPrimary;
	}

	public void setIsPrimary(String isPrimary) {
		this.isPrimary = isPrimary;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAlternatePhone() {
		return alternatePhone;
	}

	public void setAlternatePhone(String alternatePhone) {
		this.alternatePhone = alternatePhone;
	}

	public String getAlternatePhoneExt() {
		return alternatePhoneExt;
	}

	public void setAlternatePhoneExt(String alternatePhoneExt) {
		this.alternatePhoneExt = alternatePhoneExt;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getFaxExt() {
		return faxExt;
	}

	public void setFaxExt(String faxExt) {
		this.faxExt = faxExt;
	}

	public String getAlternateEmail2() {
		return alternateEmail2;
	}

	public void setAlternateEmail2(String alternateEmail2) {
		this.alternateEmail2 = alternateEmail2;
	}

	public String getAlternateEmail1() {
		return alternateEmail1;
	}

	public void setAlternateEmail1(String alternateEmail1) {
		this.alternateEmail1 = alternateEmail1;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPreferredContactMethod() {
		return preferredContactMethod;
	}

	public void setPreferredContactMethod(String preferredContactMethod) {
		this.preferredContactMethod = preferredContactMethod;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getContactAttribute2() {
		return contactAttribute2;
	}

	public void setContactAttribute2(String contactAttribute2) {
		this.contactAttribute2 = contactAttribute2;
	}

	public String getContactAttribute3() {
		return contactAttribute3;
	}

	public void setContactAttribute3(String contactAttribute3) {
		this.contactAttribute3 = contactAttribute3;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public String getContactAttribute1() {
		return contactAttribute1;
	}

	public void setContactAttribute1(String contactAttribute1) {
		this.contactAttribute1 = contactAttribute1;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
