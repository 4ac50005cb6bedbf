/*
 * Copies the shared device and app fields from the application's DeviceInfo and RoseInfo objects
 * onto any TerminalProperty request. These are screen size, density, package, channel, version
 * codes, brand, model, memory sizes, desired size and locale. The same request is returned for
 * chaining.
 */
package com.huaban.bizhi.loader;

import com.huaban.bizhi.DeviceInfo;
import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhi.RoseInfo;
import com.huaban.bizhi.api.bean.TerminalProperty;

public class RequestBuilder {

	/**
	 * Mutates and returns the request passed in, overwriting any of these fields already set on
	 * it.
	 */
	public static <REQ extends TerminalProperty<REQ>> REQ buildBase(final RoseApplication context, final REQ request) {
		final DeviceInfo deviceInfo = context.getObj(DeviceInfo.class);
		final RoseInfo roseInfo = context.getObj(RoseInfo.class);
		request.setScreenWidth(deviceInfo.getWidth());
		request.setScreenHeight(deviceInfo.getHeight());
		request.setDensityDpi(deviceInfo.getDensityDpi());
		request.setPackageName(roseInfo.getPackageName());
		request.setChannel(roseInfo.getChannelName());
		request.setVersionCode(roseInfo.getVersionCode());
		request.setSdkVerCode(deviceInfo.getSdkVersion());
		request.setBrand(deviceInfo.getBrand());
		request.setModel(deviceInfo.getModel());
		request.setMeNumber(deviceInfo.getMeNumber());
		request.setMsNumber(deviceInfo.getMsNumber());
		request.setRamSize(deviceInfo.getRamSize());
		request.setRomSize(deviceInfo.getRomSize());
		request.setDesiredHeight(deviceInfo.getDesiredHeight());
		request.setDesiredWidth(deviceInfo.getDesiredWidth());
		request.setLocale(deviceInfo.getLocale());
		return request;
	}
}
