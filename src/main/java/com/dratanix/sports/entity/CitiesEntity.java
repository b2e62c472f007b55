package com.dratanix.sports.entity;

import java.util.List;

public class CitiesEntity {

	private String neme;

	private List<String> cities;
	
	public CitiesEntity() {

	}

	public CitiesEntity(String neme, List<String> cities) {
		this.neme = neme;
		this.cities = cities;
	}

	public String getNeme() {
		return neme;
	}

	public void setNeme(String neme) {
		this.neme = neme;
	}

	public List<String> getCities() {
		return cities;
	}

	public void setCities(List<String> cities) {
		this.cities = cities;
	}
	
    /**
     * When cities is null, as after the no-argument constructor,
     * null is printed in place of the count. Only the count is printed, not the names.
     */
    @Override
    public String toString()
    {
        return "CitiesEntity [neme=" + neme + ", cities=" + (cities == null ? null : cities.size()) +"]";
    }
	
}
