/*
 * Plain data holder for one city read from the province XML; ProvinceParser sets its id and name
 * and fills its raw districts list with District objects.
 */
package com.quanelia.youshi.model;

import java.util.ArrayList;

public class City {

	private String id;
	private String name;
	private ArrayList districts;

	public String getName() {

		return name;
	}

	public void setId(String cityid) {
		this.id = cityid;
	}

	public void setDistricts(ArrayList districts) {

		this.districts = districts;
	}

	public ArrayList getDistricts() {
		return districts;
	}

	public void setName(String cityname) {
		this.name = cityname;
	}

}
