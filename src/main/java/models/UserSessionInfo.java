package models;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.user.Role;
import com.selvimex.domain.user.TransientBrand;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.domain.user.UserProfile;
import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's session as the sign-in answer carries it (inside MizeResponse) and as it
 * is kept in the USER_SESSION_INFO preference (Gson JSON): the user, the organisation (company,
 * business entity, tenant), the locale, the roles and the brands.
 */
public class UserSessionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String loginId;
	private String name;
	private String email;
	private String code;
	private String typeCode;
	private String timezone;
	private BusinessEntity company;
	private BusinessEntity businessEntity;
	private BusinessEntity tenant;
	private Locale locale;
	private Locale transientLocale;
	private TransientBrand transientBrand;
	private UserProfile userProfile;
	private UserPreference userPreference;
	private List<Role> roles;
	private List<UserBrand> userBrands;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public BusinessEntity getCompany() {
		return company;
	}

	public void setCompany(BusinessEntity company) {
		this.company = company;
	}

	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

	public BusinessEntity getTenant() {
		return tenant;
	}

	public void setTenant(BusinessEntity tenant) {
		this.tenant = tenant;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale getTransientLocale() {
		return transientLocale;
	}

	public void setTransientLocale(Locale transientLocale) {
		this.transientLocale = transientLocale;
	}

	public TransientBrand getTransientBrand() {
		return transientBrand;
	}

	public void setTransientBrand(TransientBrand transientBrand) {
		this.transientBrand = transientBrand;
	}

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}

	public UserPreference getUserPreference() {
		return userPreference;
	}

	public void setUserPreference(UserPreference userPreference) {
		this.userPreference = userPreference;
	}

	public List<Role> getRoles() {
		return roles;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}

	public List<UserBrand> getUserBrands() {
		return userBrands;
	}

	public void setUserBrands(List<UserBrand> userBrands) {
		this.userBrands = userBrands;
	}

}
