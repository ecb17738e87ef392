/*
 * Holds one district's id and name, which ProvinceParser copies from a district element and adds
 * to the enclosing City's list.
 */
package com.quanelia.youshi.model;

public class District {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String districtid) {
		this.id = districtid;
	}

	public String getName() {
		return name;
	}

	public void setName(String districtname) {
		this.name = districtname;
	}
}
