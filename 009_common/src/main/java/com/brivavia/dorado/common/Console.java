package com.brivavia.dorado.common;

/**
 * 用于执行一些后台信息输出的辅助对象。
 */
public final class Console {
	
	private Console() {
	}
	
	/**
	 * 用于向控制台输出一行字符串信息
	 * @param line 要输出的字符串
	 */
	public static final void println(String line) {
		System.out.println("[dorado] " + line);
	}
}
