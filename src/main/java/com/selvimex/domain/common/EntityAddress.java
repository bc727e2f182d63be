package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.List;

/**
 * A postal address with its phones and geo position.
 */
public class EntityAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address1;
	private String address2;
	private String address3;
	private String city;
	private State state;
	private String zip;
	private Country country;
	private String email;
	private List<EntityAddressPhone> addressPhones;
	private String type;
	private String alternateEmail1;
	private String address4;
	private Long id;
	private AddressGeo addressGeo;

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<EntityAddressPhone> getAddressPhones() {
		return addressPhones;
	}

	public void setAddressPhones(List<EntityAddressPhone> addressPhones) {
		this.addressPhones = addressPhones;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAlternateEmail1() {
		return alternateEmail1;
	}

	public void setAlternateEmail1(String alternateEmail1) {
		this.alternateEmail1 = alternateEmail1;
	}

	public String getAddress4() {
		return address4;
	}

	public void setAddress4(String address4) {
		this.address4 = address4;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public AddressGeo getAddressGeo() {
		return addressGeo;
	}

	public void setAddressGeo(AddressGeo addressGeo) {
		this.addressGeo = addressGeo;
	}
}
