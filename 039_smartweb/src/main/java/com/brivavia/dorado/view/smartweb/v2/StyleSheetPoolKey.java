/*
 * Pool key for skin style sheets, identified by skin, browser type and browser version. equals
 * compares all three fields and allows null strings; hashCode combines the same three.
 */
package com.brivavia.dorado.view.smartweb.v2;

import org.apache.commons.lang.ObjectUtils;

public class StyleSheetPoolKey {
	private String skin;
	private String browserType;
	private int browserVersion;
	
	public String getBrowserType() {
		return browserType;
	}
	public int getBrowserVersion() {
		return browserVersion;
	}
	public String getSkin() {
		return skin;
	}
	public void setBrowserType(String browserType) {
		this.browserType = browserType;
	}
	public void setBrowserVersion(int browserVersion) {
		this.browserVersion = browserVersion;
	}
	public void setSkin(String skin) {
		this.skin = skin;
	}
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj != null && obj instanceof StyleSheetPoolKey) {
			StyleSheetPoolKey sspk = (StyleSheetPoolKey)obj;
			return ObjectUtils.equals(skin, sspk.skin) && 
					ObjectUtils.equals(browserType, sspk.browserType) && 
					browserVersion == sspk.browserVersion;
		} else  {
			return false;
		}
	}
	/**
	 * Weights skin by 100 and browser type by 10, then adds the version; overflow simply wraps.
	 * Keys that are equal always get equal codes.
	 */
	public int hashCode() {
		int code = 0;
		if (skin != null) {
			code += skin.hashCode() * 100;
		}
		if (browserType != null) {
			code += browserType.hashCode() * 10;
		}
		code += browserVersion;
		return code;
	}
}
