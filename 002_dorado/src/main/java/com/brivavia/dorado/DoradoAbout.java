/*
 * Reports the framework's product name, version, build number, product type and license state, all
 * through static members. The build number and product type come from a version.properties
 * resource read once when the class loads. The license fields are plain public statics that other
 * code assigns after startup. The version string is built on first request from these values and
 * then cached.
 */
package com.brivavia.dorado;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 与dorado相关的工具类。其中记录了dorado的版本信息。
 */
public final class DoradoAbout {

	/**
	 * dorado的产品名称。
	 */
	public static final String PRODUCT_NAME = "dorado";

	/**
	 * dorado的主版本号。
	 */
	public static final String MAJOR_VERSION = "5";

	/**
	 * dorado的小版本号。
	 */
	public static final String MINOR_VERSION = ".4";

	public static final String PROPERTY_SEPARATOR = ",";

	private static String version;
	private static String buildNo;
	private static String productType;
	
	static {
		// If the resource is missing, nothing is read, and buildNo and productType stay null.
		InputStream is = DoradoAbout.class.getResourceAsStream("/com/brivavia/dorado/core/version.properties");
		if (is != null) {
			try {
				Properties p = new Properties();
				p.load(is);

				buildNo = p.getProperty("Build-No");
				productType = p.getProperty("Product-Type");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 返回dorado的版本号，由{@link #MAJOR_VERSION}和{@link #MINOR_VERSION}组成，并附加Build编号和授权类型（如果有）。
	 * @return dorado的版本号
	 */
	public static String getVersion() {
		// The string is built once and then reused, so a build number or license type set after
		// the first call is not reflected in it.
		if (version == null) {
			doGetVersionInfo();
		}
		return version;
	}

	/**
	 * 返回dorado的Build编号。
	 * @return Build编号
	 */
	public static String getBuildNo() {
		return buildNo;
	}

	/**
	 * 返回产品版本类型。
	 * @return 产品版本类型
	 */
	public static String getProductType() {
		return productType;
	}

	private static void doGetVersionInfo() {
		// For example, "5" plus ".4" gives "5.4"; a build number of 100 makes it "5.4 100".
		version = MAJOR_VERSION + MINOR_VERSION;
		if (buildNo != null) version += " " + buildNo;
		if (licenseType != null) version += " (" + licenseType + ")";
	}

	/**
	 * 是否已注册
	 */
	public static boolean licensed; 

	/**
	 * 产品授权类型
	 */
	public static String licenseType;

	public static boolean isLicensed() {
		return licensed;
	}

	public static String getLicenseType() {
		return licenseType;
	}
}
