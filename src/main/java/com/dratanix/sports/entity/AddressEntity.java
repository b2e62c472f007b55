/*
 * Holds a place as street address, name, country, province, city and coordinates, with plain
 * accessors on top of BaseEntity's return fields.
 */
package com.dratanix.sports.entity;

public class AddressEntity extends BaseEntity {

	public AddressEntity() {
	}

	/**
	 * Fills five of the seven fields. Country and Province stay null until their setters are
	 * called, so readers must allow for null there.
	 */
	public AddressEntity(String address, String name, String city, double lat,
			double lng) {
		Address = address;
		Name = name;
		City = city;
		Lat = lat;
		Lng = lng;
	}

	private String Address;

	private String Name;

	private String Country;

	private String Province;

	private String City;

	/**
	 * After the no-argument constructor, Lat and Lng are 0.0, the same as a real point at zero
	 * latitude and longitude.
	 */
	private double Lat;

	private double Lng;

	public String getAddress() {
		return Address;
	}

	public void setAddress(String value) {
		Address = value;
	}

	public String getName() {
		return Name;
	}

	public void setName(String value) {
		Name = value;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String value) {
		Country = value;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String value) {
		Province = value;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String value) {
		City = value;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double value) {
		Lat = value;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double value) {
		Lng = value;
	}

}
