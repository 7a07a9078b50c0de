/*
 * Holds the product's fixed name and version constants, and reads a build number and product type
 * from a classpath properties resource once, when the class is first initialized. getVersion
 * builds the version string lazily from the constants, the build number and the license type. For
 * example, with a build number "123" and the default license type, it returns "5.2 123
 * (Unregistered)". The license flag and type are public mutable statics that any code can change.
 */
package com.brivavia.dorado;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class DoradoAbout {
	public static final String PRODUCT_NAME = "dorado";

	/**
	 * 主版本号
	 */
	public static final String MAJOR_VERSION = "5";

	/**
	 * 次版本号
	 */
	public static final String MINOR_VERSION = ".2";

	public static final String PROPERTY_SEPARATOR = ",";

	/**
	 * 产品版本号
	 */
	private static String version;

	/**
	 * 构建号
	 */
	private static String buildNo;

	/**
	 * 产品类型
	 */
	private static String productType;

	/*
	 * 授权状态。false表示无授权
	 */
	public static boolean licensed = false;

	/**
	 * 授权类型。"Unregistered"表示未注册
	 */
	public static String licenseType = "Unregistered";

	static {
		// Runs once per class loader, so buildNo and productType are settled before any getter can
		// be called.
		initBuildProperties();
	}

	private static void initBuildProperties() {
		Properties properties = new Properties();
		InputStream versionInputStream = DoradoAbout.class
				.getResourceAsStream("/com/brivavia/dorado/core/version.properties");
		// If the resource is absent, buildNo and productType stay null and the version string has
		// no build part.
		if (versionInputStream != null) {
			try {
				properties.load(versionInputStream);
				buildNo = properties.getProperty("Build-No");
				productType = properties.getProperty("Product-Type");
			} catch (Exception e) {
				// A failed load is only printed, so fields not yet read stay null.
				e.printStackTrace();
			} finally {
				try {
					versionInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 返回产品的版本号
	 */
	public static final String getVersion() {
		// The string is built only on the first call, so a license type changed afterwards never
		// shows up in it.
		if (version == null) {
			initVersion();
		}
		return version;
	}

	/**
	 * 返回产品的构建号
	 */
	public static final String getBuildNo() {
		return buildNo;
	}

	/**
	 * 返回产品类型
	 */
	public static final String getProductType() {
		return productType;
	}

	private static void initVersion() {
		// "5" + ".2" gives "5.2".
		version = MAJOR_VERSION + MINOR_VERSION;
		if (buildNo != null) {
			version += (' ' + buildNo);
		}
		if (licenseType != null) {
			version += (" (" + licenseType + ")");
		}
	}

	/**
	 * 返回true表示已经授权
	 */
	public static final boolean isLicensed() {
		return licensed;
	}

	/**
	 * 返回授权类型。返回Unregistered字样表示没有注册
	 */
	public static final String getLicenseType() {
		return licenseType;
	}
}
