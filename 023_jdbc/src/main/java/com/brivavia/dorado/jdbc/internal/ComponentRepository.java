/*
 * Makes sure every registered component has a name, generating one when it is null, before normal
 * named registration.
 */
package com.brivavia.dorado.jdbc.internal;

import com.brivavia.dorado.jdbc.iapi.model.AbstractComponent;

public class ComponentRepository<T extends AbstractComponent> extends NamedRepository<T> {
	/**
	 * A per-repository prefix made from the creation time in milliseconds, written in hex.
	 */
	private String safefix = Long.toHexString(System.currentTimeMillis());
	@Override
	public void register(T t) {
		String name = t.getName();
		// An unnamed component is given "<prefix>$<hex identity hash>" and keeps it; names that
		// are already set, including empty ones, stay as they are.
		if(name == null){
			String safeName = safefix+"$"+Integer.toHexString(System.identityHashCode(t));
			t.setName(safeName);
		}
		
		super.register(t);
	}
}
