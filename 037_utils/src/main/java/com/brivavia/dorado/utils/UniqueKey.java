package com.brivavia.dorado.utils;

import java.util.UUID;

/**
 * Generates keys that differ on every call.
 */
public final class UniqueKey {

	private UniqueKey() {
	}

	/**
	 * Returns a random UUID as 32 hexadecimal digits.
	 */
	public static String getKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}

}
