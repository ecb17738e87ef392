package com.velbetor.youshi.lib.request.common;

/**
 * One school row of a district school list: id and name, with the place it belongs to.
 */
public class NamedOption {
    public String id;
    public String name;
    public String website;
    public String districtId;
    public String provinceId;
    public String provinceName;
    public String cityId;
    public String cityName;
    public String districtName;

    public NamedOption(String id, String name, String website, String districtId,
                       String provinceId, String provinceName, String cityId, String cityName,
                       String districtName) {
        this.id = id;
        this.name = name;
        this.website = website;
        this.districtId = districtId;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.cityId = cityId;
        this.cityName = cityName;
        this.districtName = districtName;
    }
}
