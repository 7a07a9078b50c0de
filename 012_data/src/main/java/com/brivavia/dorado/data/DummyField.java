/*
 * Field subclass that adds nothing to AbstractField beyond a name-only constructor.
 */
package com.brivavia.dorado.data;

/**
 * 虚拟字段。
 * 
 */
public class DummyField extends AbstractField {

	public DummyField(String name) {
		super(name);
	}
}
