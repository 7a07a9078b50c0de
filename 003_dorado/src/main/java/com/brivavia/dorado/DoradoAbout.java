/*
 * Holds the product's version and license facts as static state. A static block reads the build
 * number and product type from a version properties resource on the classpath. getVersion
 * assembles a display string from them on first use, and other code sets the public license
 * fields. A missing resource leaves the build number and product type null, and read errors are
 * only printed.
 */
package com.brivavia.dorado;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * dorado工程信息.
 */
public final class DoradoAbout {
	public static final String PRODUCT_NAME = "dorado";
	public static final String MAJOR_VERSION = "5";
	public static final String MINOR_VERSION = ".2";

	/** 描述版本信息的properties文件中各个属性之间的分隔符 */
	public static final String PROPERTY_SEPARATOR = ",";

	/**
	 * Built once by getVersion and never rebuilt, so a license type set after the first call does
	 * not show in it.
	 */
	private static String version;

	private static String buildNo;

	private static String productType;

	public static boolean licensed = false;

	private static final String LICENSE_TYPE_UNREGISTERED = "Unregistered";

	public static String licenseType = LICENSE_TYPE_UNREGISTERED;

	static Class doradoAboutClass;

	static {
		// The class is looked up by name once and cached in doradoAboutClass; the leading slash
		// makes the resource path absolute from the classpath root.
		InputStream in = (doradoAboutClass == null ? (doradoAboutClass = loadClass("com.brivavia.dorado.DoradoAbout"))
				: doradoAboutClass)
				.getResourceAsStream("/com/brivavia/dorado/core/version.properties");
		if (in != null) {
			try {
				Properties properties = new Properties();
				properties.load(in);
				buildNo = properties.getProperty("Build-No");
				productType = properties.getProperty("Product-Type");
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public static String getVersion() {
		if (version == null) {
			doGetVersionInfo();
		}
		return version;
	}

	public static String getBuildNo() {
		return buildNo;
	}

	public static String getProductType() {
		return productType;
	}

	/**
	 * Example: build number 123 with the default license type gives 5.2 123 (Unregistered); with
	 * no build number the result is 5.2 (Unregistered).
	 */
	private static void doGetVersionInfo() {
		version = MAJOR_VERSION + MINOR_VERSION;
		if (buildNo != null) {
			version += ' ' + buildNo;
		}
		if (licenseType != null) {
			version += " (" + licenseType + ")";
		}
	}

	public static boolean isLicensed() {
		return licensed;
	}

	public static String getLicenseType() {
		return licenseType;
	}

	/**
	 * A missing class is wrapped in a NoClassDefFoundError, which rethrow passes on without any
	 * checked-exception declaration.
	 */
	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError().initCause(ex);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * The unchecked cast to T lets any Throwable, checked or not, leave without a throws clause;
	 * the RuntimeException return type only lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
