/*
 * Lets a collection decorator survive Java serialization by writing the wrapped collection as its
 * own object after the default fields, then reading it back into the inherited collection field.
 */
package com.brivavia.dorado.stk.common.collections.collection;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;

/**
 * 可序列化CollectionDecorator对象
 * 
 * @param <E>
 */
public abstract class AbstractSerializableCollectionDecorator<E> extends AbstractCollectionDecorator<E> implements
		Serializable {
	private static final long serialVersionUID = 6457768891249378165L;

	protected AbstractSerializableCollectionDecorator(Collection<E> collection) {
		super(collection);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(super.getCollection());
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The read must mirror writeObject: default fields first, then the collection object, in
		// the same order.
		this.collection = (Collection<E>) in.readObject();
	}
}
