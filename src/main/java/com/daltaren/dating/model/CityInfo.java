/*
 * Serializable city record holding a name, coordinates, code, region, country and an HTML text,
 * with a derived signature.
 */
package com.daltaren.dating.model;

import com.daltaren.dating.utils.AppUtils;

import java.io.Serializable;

public class CityInfo implements Serializable {
	private String name;
	private double latitude;
	private double longitude;
	private String code;
	private String region;
	private String country;
	private String cityHtml;

	public String getCode() {
		return code;
	}

	public String getRegion() {
		return region;
	}

	/**
	 * Passes latitude, longitude, name and region to AppUtils.sha1Signature, joined with no
	 * separators: 52.5, 13.4, "Berlin", "BE" give "52.513.4BerlinBE". Code and country play no
	 * part, and a null name or region joins as "null".
	 */
	public String getSignature() {
		return AppUtils.sha1Signature(String.valueOf(latitude) + String.valueOf(longitude) + name + region);
	}

	public String getCountry() {
		return country;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCityHtml() {
		return cityHtml;
	}

	public String getName() {
		return name;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public void setRegion(final String region) {
		this.region = region;
	}

	public void setCountry(final String country) {
		this.country = country;
	}

	public void setLatitude(final double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(final double longitude) {
		this.longitude = longitude;
	}

	public void setCityHtml(final String cityHtml) {
		this.cityHtml = cityHtml;
	}

	public void setName(final String name) {
		this.name = name;
	}
}
