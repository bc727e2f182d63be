package com.selvimex.domain.auth;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.user.TransientBrand;
import com.selvimex.domain.user.UserAddress;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.domain.user.UserGroup;
import com.selvimex.domain.user.UserProfile;
import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's account as the user service answers it: login, profile, organisation,
 * brands, addresses, groups and the locale and brand chosen for this session.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserProfile userProfile;
	private TransientBrand transientBrand;
	private String loginId;
	private String email;
	private com.selvimex.domain.localization.Locale transientLocale;
	private BusinessEntity businessEntity;
	private List<UserBrand> userBrands;
	private List<UserAddress> addresses;
	private List<UserGroup> userGroups;
	private String name;
	private String id;
	private String userName;

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}

	public TransientBrand getTransientBrand() {
		return transientBrand;
	}

	public void setTransientBrand(TransientBrand transientBrand) {
		this.transientBrand = transientBrand;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public com.selvimex.domain.localization.Locale getTransientLocale() {
		return transientLocale;
	}

	public void setTransientLocale(com.selvimex.domain.localization.Locale transientLocale) {
		this.transientLocale = transientLocale;
	}

	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

	public List<UserBrand> getUserBrands() {
		return userBrands;
	}

	public void setUserBrands(List<UserBrand> userBrands) {
		this.userBrands = userBrands;
	}

	public List<UserAddress> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<UserAddress> addresses) {
		this.addresses = addresses;
	}

	public List<UserGroup> getUserGroups() {
		return userGroups;
	}

	public void setUserGroups(List<UserGroup> userGroups) {
		this.userGroups = userGroups;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
