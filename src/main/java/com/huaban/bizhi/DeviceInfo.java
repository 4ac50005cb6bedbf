/*
 * A mutable holder of device facts: SDK level, screen size and density, brand and model, memory
 * sizes, desired dimensions and locale. DeviceHelper.readDeviceInfo fills it at application start,
 * and RoseApplication registers the result under DeviceInfo.class for the rest of the app to read.
 * Every setter returns this, so a whole record can be built in one chained expression. No value is
 * validated, and unset fields keep their defaults.
 */
package com.huaban.bizhi;

public class DeviceInfo {

	public int getSdkVersion() {
		return _sdkVersion;
	}

	/**
	 * Returns this so the call can chain with the other setters.
	 */
	public DeviceInfo setSdkVersion(int sdkVersion) {
		this._sdkVersion = sdkVersion;
		return this;
	}

	public int getWidth() {
		return _width;
	}

	public DeviceInfo setWidth(int width) {
		this._width = width;
		return this;
	}

	public int getHeight() {
		return _height;
	}

	public DeviceInfo setHeight(int height) {
		this._height = height;
		return this;
	}

	public int getDensityDpi() {
		return _densityDpi;
	}

	public DeviceInfo setDensityDpi(int densityDpi) {
		// Assigns without the this prefix, which has the same effect as in the other setters.
		_densityDpi = densityDpi;
		return this;
	}

	public String getBrand() {
		return _brand;
	}

	public DeviceInfo setBrand(String brand) {
		this._brand = brand;
		return this;
	}

	public String getModel() {
		return _model;
	}

	public DeviceInfo setModel(String model) {
		this._model = model;
		return this;
	}

	public String getMeNumber() {
		return _meNumber;
	}

	public DeviceInfo setMeNumber(String meNumber) {
		this._meNumber = meNumber;
		return this;
	}

	public String getMsNumber() {
		return _msNumber;
	}

	public DeviceInfo setMsNumber(String msNumber) {
		this._msNumber = msNumber;
		return this;
	}

	public int getRamSize() {
		return _ramSize;
	}

	public DeviceInfo setRamSize(int ramSize) {
		this._ramSize = ramSize;
		return this;
	}

	public int getRomSize() {
		return _romSize;
	}

	public DeviceInfo setRomSize(int romSize) {
		this._romSize = romSize;
		return this;
	}

	/**
	 * Desired width and height are stored independently of width and height; nothing here derives
	 * one pair from the other.
	 */
	public int getDesiredWidth() {
		return _desiredWidth;
	}

	public DeviceInfo setDesiredWidth(int desiredWidth) {
		this._desiredWidth = desiredWidth;
		return this;
	}

	public int getDesiredHeight() {
		return _desiredHeight;
	}

	public DeviceInfo setDesiredHeight(int desiredHeight) {
		this._desiredHeight = desiredHeight;
		return this;
	}
	
	public DeviceInfo setLocale(String locale) {
		this._locale = locale;
		return this;
	}
	
	public String getLocale() {
		return _locale;
	}

	/**
	 * Fields are declared after the accessors. Ints default to 0 and Strings to null until a
	 * setter runs.
	 */
	private int _sdkVersion;
	private String _brand;
	private String _model;
	private int _height;
	private int _width;
	private String _meNumber;
	private String _msNumber;
	private int _ramSize;
	private int _romSize;
	private int _densityDpi;
	private int _desiredWidth;
	private int _desiredHeight;
	private String _locale;
}
