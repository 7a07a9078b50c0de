/*
 * A VariantSet that carries a string id, taken from a counter shared by all instances.
 */
package com.brivavia.dorado.common;

import com.brivavia.dorado.utils.variant.VariantSet;

/**
 * 表示一个Dorado的流程。通常一个流程用于封装一次Dorado应用程序的执行过程。
 */
public class DoradoProcess extends VariantSet {

	private static long sequence;
	private String id;

	private static String generateId() {
		// The counter is incremented before use, so the first id is "1".
		sequence++;
		return String.valueOf(sequence);
	}
	
	protected DoradoProcess() {
		id = generateId();
	}
	
	/**
	 * 返回流程的ID。
	 */
	public String getId() {
		return id;
	}
}
