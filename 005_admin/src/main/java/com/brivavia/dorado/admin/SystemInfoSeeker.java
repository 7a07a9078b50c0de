/*
 * Supplies a system info string for a check code, and license details.
 */
package com.brivavia.dorado.admin;

import java.util.Map;

public interface SystemInfoSeeker {
	String getSystemInfo(int checkCode);
	Map getLicenseInfo();
}
