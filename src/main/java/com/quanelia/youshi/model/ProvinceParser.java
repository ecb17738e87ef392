/*
 * Turns province XML into a list of provinces through SAX callbacks driven by XmlParserBase.parse.
 * Each province element becomes a new ProvinceParser instance used as a plain record of id, name
 * and cities, each city a City and each district a District. Start callbacks create the current
 * record and end callbacks attach it to its parent, so elements must nest district in city in
 * province.
 */
package com.quanelia.youshi.model;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * 获取省份城市解析器
 */
public class ProvinceParser extends XmlParserBase {
	private ArrayList cities;

	private ArrayList provinces;

	private ProvinceParser currentProvince;

	private City currentCity;

	private String name;

	private String id;

	public String getName() {
		return name;
	}

	public void setCities(ArrayList cities) {
		this.cities = cities;
	}

	public ArrayList getCities() {
		return cities;
	}

	public void setId(String provinceid) {
		this.id = provinceid;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns null rather than a partial list when parsing fails, such as a district appearing
	 * before any city, whose callback exception parse catches.
	 */
	public ArrayList parseProvinces(String xml){
		return this.parse(xml) ? this.provinces : null;
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName){
		if (localName.equals("city")){
			currentProvince.getCities().add(currentCity);
		}
		if (localName.equals("province"))
			provinces.add(currentProvince);
	}
	
	@Override
	public void startDocument(){
		// Starts a fresh list for each document, so one parser can be reused for several strings.
		provinces = new ArrayList();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes){   
		if (localName.equals("province")) {
			currentProvince = new ProvinceParser();
			currentProvince.setId(attributes.getValue("provinceid"));
			currentProvince.setName(attributes.getValue("provincename"));
			currentProvince.setCities(new ArrayList());
		}

		if (localName.equals("city")) {
			currentCity = new City();
			currentCity.setId(attributes.getValue("cityid"));
			currentCity.setName(attributes.getValue("cityname"));
			currentCity.setDistricts(new ArrayList());
		}

		if (localName.equals("district")) {
			District d = new District();
			d.setId(attributes.getValue("districtid"));
			d.setName(attributes.getValue("districtname"));
			currentCity.getDistricts().add(d);
		}
   }
	

}
