/*
 * Abstract base describing the requesting device and app: wanted wallpaper size, screen size and
 * density, channel, app version and package, brand, model, device and SIM identifiers, RAM and ROM
 * sizes, system version, locale and a capability value. JAX-RS binds each field from the query
 * parameter of the same name, and each accessor pair carries a matching @JSONField name, so the
 * same keys serve in the URL and in JSON. Setters here return void, unlike the chaining setters of
 * the response beans. Every field is private, so subclasses reach these values only through the
 * accessors.
 */
package com.huaban.bizhi.api.bean;

import com.alibaba.fastjson.annotation.JSONField;

import javax.ws.rs.QueryParam;

import org.brasatra.restful.FieldDesc;

public abstract class TerminalProperty<REQ extends TerminalProperty<?>> {

	/**
	 * Numeric parameters use Integer rather than int, so a query that leaves one out leaves the
	 * field null instead of 0; callers must check for null before unboxing.
	 */
	@QueryParam("desiredWidth")
	@FieldDesc("需求的壁纸宽度（像素）")
	private Integer _desiredWidth;
	
	@QueryParam("desiredHeight")
	@FieldDesc("需求的壁纸高度（像素）")
	private Integer _desiredHeight;
	
	/**
	 * 屏幕分辨率宽
	 */
	@QueryParam("screenWidth")
	@FieldDesc("屏幕宽度（像素）")
	private Integer _screenWidth;
	
	/**
	 * 屏幕分辨率高
	 */
	@QueryParam("screenHeight")
	@FieldDesc("屏幕高度（像素）")
	private Integer _screenHeight;
	
	/**
	 * 屏幕像素密度（density）
	 * 120,160,240,320
	 */
	@QueryParam("densityDpi")
	@FieldDesc("屏幕密度（每寸像素数：120/160/240/320）")
	private Integer _densityDpi;
		
	@QueryParam("channel")
	@FieldDesc("渠道")
	private String _channel;
	
	@QueryParam("versionCode")
	@FieldDesc("应用版本号")
	private Integer _versionCode;
	
	@QueryParam("packageName")
	@FieldDesc("应用包名")
	private String _packageName;
	
	@QueryParam("brand")
	@FieldDesc("手机厂商")
	private String _brand;
	
	@QueryParam("model")
	@FieldDesc("机型")
	private String _model;
	
	/**
	 * The device and SIM identifiers arrive as plain strings and are kept without any parsing or
	 * format check.
	 */
	@QueryParam("meNumber")
	@FieldDesc("移动设备串号")
	private String _meNumber;
	
	@QueryParam("msNumber")
	@FieldDesc("SIM卡串号")
	private String _msNumber;
	
	/**
	 * RAM and ROM sizes are stored as plain integers, and this class enforces no unit for them.
	 */
	@QueryParam("ramSize")
	@FieldDesc("RAM容量")
	private Integer _ramSize;
	
	@QueryParam("romSize")
	@FieldDesc("ROM容量")
	private Integer _romSize;
	
	@QueryParam("sdkVerCode")
	@FieldDesc("安卓系统版本号")
	private Integer _sdkVerCode;
	
	@QueryParam("locale")
	@FieldDesc("地区语言代码")
	private String _locale;
	
	/**
	 * JAX-RS can fill this from the query string only if Capability has a String constructor, a
	 * static valueOf or fromString method, or a registered ParamConverter; without one, binding
	 * the parameter fails.
	 */
	@QueryParam("capability")
	@FieldDesc("运营相关特殊权限")
	private Capability _capability;

	@JSONField(name="screenWidth")
	public Integer getScreenWidth() {
		return _screenWidth;
	}

	@JSONField(name="screenWidth")
	public void setScreenWidth(Integer screenwidth) {
		this._screenWidth = screenwidth;
	}

	@JSONField(name="screenHeight")
	public Integer getScreenHeight() {
		return _screenHeight;
	}

	@JSONField(name="screenHeight")
	public void setScreenHeight(Integer screenheight) {
		this._screenHeight = screenheight;
	}

	@JSONField(name="densityDpi")
	public Integer getDensityDpi() {
		return _densityDpi;
	}

	@JSONField(name="densityDpi")
	public void setDensityDpi(Integer densitydpi) {
		// Stores any integer as given; neither this setter nor the getter enforces the density
		// values listed on the field.
		this._densityDpi = densitydpi;
	}

	@JSONField(name="channel")
	public String getChannel() {
		return _channel;
	}

	@JSONField(name="channel")
	public void setChannel(String channel) {
		this._channel = channel;
	}

	@JSONField(name="versionCode")
	public Integer getVersionCode() {
		return _versionCode;
	}

	@JSONField(name="versionCode")
	public void setVersionCode(Integer versioncode) {
		this._versionCode = versioncode;
	}

	@JSONField(name="packageName")
	public String getPackageName() {
		return _packageName;
	}

	@JSONField(name="packageName")
	public void setPackageName(String packagename) {
		this._packageName = packagename;
	}

	@JSONField(name="brand")
	public String getBrand() {
		return _brand;
	}

	@JSONField(name="brand")
	public void setBrand(String brand) {
		this._brand = brand;
	}

	@JSONField(name="model")
	public String getModel() {
		return _model;
	}

	@JSONField(name="model")
	public void setModel(String model) {
		this._model = model;
	}

	@JSONField(name="meNumber")
	public String getMeNumber() {
		return _meNumber;
	}

	@JSONField(name="meNumber")
	public void setMeNumber(String menumber) {
		this._meNumber = menumber;
	}

	@JSONField(name="msNumber")
	public String getMsNumber() {
		return _msNumber;
	}

	@JSONField(name="msNumber")
	public void setMsNumber(String msnumber) {
		this._msNumber = msnumber;
	}

	@JSONField(name="ramSize")
	public Integer getRamSize() {
		return _ramSize;
	}

	@JSONField(name="ramSize")
	public void setRamSize(Integer ramsize) {
		this._ramSize = ramsize;
	}

	@JSONField(name="romSize")
	public Integer getRomSize() {
		return _romSize;
	}

	@JSONField(name="romSize")
	public void setRomSize(Integer romsize) {
		this._romSize = romsize;
	}

	@JSONField(name="sdkVerCode")
	public Integer getSdkVerCode() {
		return _sdkVerCode;
	}

	@JSONField(name="sdkVerCode")
	public void setSdkVerCode(Integer sdkvercode) {
		this._sdkVerCode = sdkvercode;
	}

	/**
	 * The desired size is kept apart from the physical screen size, so the two pairs are
	 * independent and either may be null while the other is set.
	 */
	@JSONField(name="desiredWidth")
	public Integer getDesiredWidth() {
		return _desiredWidth;
	}

	@JSONField(name="desiredWidth")
	public void setDesiredWidth(Integer desiredwidth) {
		this._desiredWidth = desiredwidth;
	}

	@JSONField(name="desiredHeight")
	public Integer getDesiredHeight() {
		return _desiredHeight;
	}

	@JSONField(name="desiredHeight")
	public void setDesiredHeight(Integer desiredheight) {
		this._desiredHeight = desiredheight;
	}

	@JSONField(name="locale")
	public String getLocale() {
		return _locale;
	}

	@JSONField(name="locale")
	public void setLocale(String locale) {
		this._locale = locale;
	}

	@JSONField(name="capability")
	public Capability getCapability() {
		return _capability;
	}

	@JSONField(name="capability")
	public void setCapability(Capability capability) {
		this._capability = capability;
	}
	
	/**
	 * Prints every field in declaration order, the capability through string concatenation, which
	 * yields "null" when it is unset, and the identifier strings as they are.
	 */
	@Override
	public String toString(){
		return "TerminalProperty [_desiredWidth=" + this._desiredWidth 
				+ ", _desiredHeight=" + this._desiredHeight + ", _screenWidth=" + this._screenWidth 
				+ ", _screenHeight=" + this._screenHeight + ", _densityDpi=" + this._densityDpi 
				+ ", _channel=" + this._channel + ", _versionCode=" + this._versionCode 
				+ ", _packageName=" + this._packageName + ", _brand=" + this._brand 
				+ ", _model=" + this._model + ", _meNumber=" + this._meNumber 
				+ ", _msNumber=" + this._msNumber + ", _ramSize=" + this._ramSize 
				+ ", _romSize=" + this._romSize + ", _sdkVerCode=" + this._sdkVerCode 
				+ ", _locale=" + this._locale + ", _capability=" + this._capability + "]";
	}
}
