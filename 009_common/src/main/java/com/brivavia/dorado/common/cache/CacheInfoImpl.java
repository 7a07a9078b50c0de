/*
 * Builds installation details for the CacheInfo interface from a lazily created shared map that
 * holds only the licence type. getHashCode, getDescription and getAllCachedInfos all read that map
 * through the synchronized getInfos. Passing forceRefresh clears the map, so the next read
 * rebuilds it. getDescription joins product, host, platform and check-key values into one
 * semicolon-separated text.
 */
package com.brivavia.dorado.common.cache;

import com.brivavia.dorado.DoradoAbout;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * 授权信息的{@link CacheInfo}实现。
 * <p>
 * 本安装中没有有效的授权：{@link #getAllCachedInfos()}报告授权类型"Unregistered"，
 * {@link #getHashCode(boolean)}返回的值永远不是3的倍数。
 */
public class CacheInfoImpl implements CacheInfo {

	private static final String LICENSE_TYPE_UNREGISTERED = "Unregistered";

	private static Map infos;

	public long getHashCode(boolean forceRefresh) {
		if (forceRefresh) {
			// Dropping the shared map makes getInfos rebuild it; the field is static, so every
			// instance sees the reset.
			infos = null;
		}
		// Three times a non-negative int plus one: never a multiple of 3, so never licensed.
		return (getInfos().hashCode() & 0x7FFFFFFFL) * 3 + 1;
	}

	/**
	 * Describes this installation for a licence application. The check key is part of the text.
	 */
	public String getDescription(int checkKey) {
		StringBuffer description = new StringBuffer();
		description.append("product=").append(DoradoAbout.PRODUCT_NAME);
		description.append(";version=").append(DoradoAbout.MAJOR_VERSION).append(DoradoAbout.MINOR_VERSION);
		description.append(";buildNo=").append(DoradoAbout.getBuildNo());
		description.append(";productType=").append(DoradoAbout.getProductType());
		description.append(";licenseType=").append(getInfos().get("licenseType"));
		description.append(";host=").append(getHostName());
		description.append(";os=").append(System.getProperty("os.name")).append(' ')
				.append(System.getProperty("os.version")).append(' ').append(System.getProperty("os.arch"));
		description.append(";java=").append(System.getProperty("java.version"));
		description.append(";cpu=").append(Runtime.getRuntime().availableProcessors());
		description.append(";checkKey=").append(checkKey);
		return description.toString();
	}

	public Map getAllCachedInfos() {
		// A copy is returned, so callers who change the result leave the shared map untouched.
		return new HashMap(getInfos());
	}

	private static synchronized Map getInfos() {
		if (infos == null) {
			Map map = new HashMap();
			map.put("licenseType", LICENSE_TYPE_UNREGISTERED);
			infos = map;
		}
		return infos;
	}

	private static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception ex) {
			return "unknown";
		}
	}
}
