package com.brivavia.dorado.stk.common.bean.utils;

import com.brivavia.dorado.stk.common.bean.expression.resolver.IResolver;
import com.brivavia.dorado.stk.common.bean.expression.resolver.impl.DefaultResolver;
import com.brivavia.dorado.stk.common.lang.utils.Assert;
import com.brivavia.dorado.stk.common.lang.utils.ClassUtils;
import com.brivavia.dorado.stk.common.lang.utils.MethodUtils;
import com.brivavia.dorado.stk.common.lang.utils.StringUtils;

import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Static reflection helpers that read and write JavaBeans properties by path. Paths are split by
 * the shared resolver, and Map objects use segment names as keys.
 */
public final class PropertyUtils {
    private PropertyUtils(){
    }
    
	/**
	 * Set the first letter of a property name  to capital.
	 */
	public static final String capitalizePropertyName(String propertyName) {
		
		// The text check guarantees index 0 exists. "name" becomes "Name", and only the first
		// character changes.
		Assert.hasText(propertyName, "property name to be capitalized cann't be blank.");
		char[] propertyNameCharArray = propertyName.toCharArray();
		propertyNameCharArray[0] = Character.toUpperCase(propertyNameCharArray[0]);
		return new String(propertyNameCharArray);
	}

	/**
	 * Get the java bean property descriptors for object.
	 */
	public static final PropertyDescriptor[] getPropertyDescriptors(Object object) {
		Assert.notNull(object, "Object to be analysis cann't be null.");

		return getPropertyDescriptors(object.getClass());
	}

	/**
	 * Get the java bean property descriptors for class.
	 */
	public static final PropertyDescriptor[] getPropertyDescriptors(Class<?> clazz) {
		Assert.notNull(clazz, "Class to be analysis cann't be null.");
		

		BeanInfo beanInfo = null;
		try {
			// Introspection failure is not propagated. Callers see no descriptors and report the
			// property as missing.
			beanInfo = Introspector.getBeanInfo(clazz);
		} catch (IntrospectionException e) {
			return new PropertyDescriptor[0];
		}

		PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
		if (null == propertyDescriptors) {
			propertyDescriptors = new PropertyDescriptor[0];
		}
		return propertyDescriptors;

	}

	/**
	 * Find a property descriptor on the object class for a specific property name.
	 * The property name may contain '.', '[n]' or '(key)'.<br>
	 * For example: <br>
	 *  user.name <br>
	 *  user.group.desc <br>
	 *  user.relation[9] <br>
	 *  user.relation[7].writer (for list) <br>
	 *  user.relation[7].writer (for array) <br>
	 * 
	 */
	public static final PropertyDescriptor getPropertyDescriptor(Object object, String propertyName) throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		Assert.notNull(object, "Object to be analysis cann't be null.");
		Assert.hasText(propertyName, "Property name cann't be blank.");

		// Walks to the object that owns the last segment. Intermediate steps go through
		// getProperty, so maps and indexes may appear in the path, but every step must yield
		// non-null.
		while (resolver.hasNested(propertyName)) {
			String nextPropertyName = resolver.next(propertyName);
			Object nestedObject = getProperty(object, nextPropertyName);
			Assert.notNull(nestedObject, "Property [name=" + nextPropertyName + "] of Object [" + object.getClass().getName() + "] is null.");
			object = nestedObject;
			propertyName = resolver.remove(propertyName);
		}

		// Strips any index or key so that "relation[7]" matches the descriptor named "relation".
		propertyName = resolver.getProperty(propertyName);

		PropertyDescriptor[] propertyDescriptors = getPropertyDescriptors(object.getClass());
		if (null != propertyDescriptors) {
			for (PropertyDescriptor pd : propertyDescriptors) {

				if (StringUtils.equals(pd.getName(), propertyName)) {
					return pd;
				}
			}
		}
		// Null means the class has no such property. Callers turn this into NoSuchMethodException.
		return null;
	}

	/**
	 * Get property for object by name. The property name may contain '.', '[n]'
	 * or '(key)'.<br>
	 * For example: <br>
	 *  user.name <br>
	 *  user.group.desc <br>
	 *  user.relation[9] <br>
	 *  user.relation[7].writer (for list) <br>
	 *  user.relation[7].writer (for array) <br>
	 */
	public static final Object getProperty(Object object, String propertyName) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		return getNestedProperty(object, propertyName);
	}

	/**
	 * Get property for object by name. The property name may contain '.', '[n]'
	 * or '(key)'.<br>
	 * For example: <br>
	 * user.name <br>
	 * user.group.desc <br>
	 * user.relation[9] <br>
	 * user.relation[7].writer (for list) <br>
	 * user.relation[7].writer (for array)<br>
	 */
	public static final Object getNestedProperty(Object object, String propertyName) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

		Assert.notNull(object, "Object to be analysis cann't be null.");
		Assert.hasText(propertyName, "Property name cann't be blank.");

		// For "user.relation[7].writer" the loop reads "user", then "relation[7]", and leaves
		// "writer" for the final step.
		while (resolver.hasNested(propertyName)) {
			String nextPropertyName = resolver.next(propertyName);
			Object nestedObject = null;

			// map
			if (ClassUtils.isAssignable(object.getClass(), Map.class)) {
				Map<?, ?> mapObject = (Map) object;
				nestedObject = getPropertyOfMapBean(mapObject, nextPropertyName);
				// indexed
			} else if (resolver.isIndexed(propertyName)) {
				nestedObject = getIndexedProperty(object, nextPropertyName);
				// simple
			} else {
				nestedObject = getSimpleProperty(object, nextPropertyName);
			}
			// An intermediate null stops the walk here with the full remaining path in the
			// message.
			Assert.notNull(nestedObject, "Cann't find ested property[name=" + propertyName + "] on class[name=" + object.getClass().getName() + "]");
			object = nestedObject;
			propertyName = resolver.remove(propertyName);
		}

		// The last segment is dispatched by the same rules as the intermediate ones.
		if (ClassUtils.isAssignable(object.getClass(), Map.class)) {
			Map<?, ?> mapObject = (Map) object;
			object = getPropertyOfMapBean(mapObject, propertyName);
		} else if (resolver.isIndexed(propertyName)) {
			object = getIndexedProperty(object, propertyName);
		} else {
			object = getSimpleProperty(object, propertyName);
		}
		return object;

	}

	/**
	 * Get property for object by name. The property name must not contain '.',
	 * '[n]' or '(key)'.
	 */
	public static final Object getSimpleProperty(Object object, String propertyName) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Assert.notNull(object, "Object to be analysis cann't be null.");
		Assert.hasText(propertyName, "Property name cann't be blank.");
		// Only plain names are accepted here. Paths go through getNestedProperty.
		Assert.state(!resolver.hasNested(propertyName), "Property name has nested property.");
		Assert.state(!resolver.isIndexed(propertyName), "Property name is indexed.");
		Assert.state(!resolver.isMapped(propertyName), "Property name is mapped.");

		PropertyDescriptor propertyDescriptor = getPropertyDescriptor(object, propertyName);
		if (null == propertyDescriptor) {
			throw new NoSuchMethodException("Get method for property [name=" + propertyName + "] in class [name=" + object.getClass().getName() + "] not found.");
		}
		// The getter is resolved against the runtime class. A write-only property has no read
		// method and ends in NoSuchMethodException.
		Method readMethod = getReadMethod(object.getClass(), propertyDescriptor);
		if (null == readMethod) {
			throw new NoSuchMethodException("Get method for property [name=" + propertyName + "] in class [name=" + object.getClass().getName() + "] not found.");
		}

		// The null argument array invokes the getter with no arguments.
		return readMethod.invoke(object, (Object[]) null);

	}

	/**
	 * Get indexed property for object by name. The property name must contain
	 * an index '[n]'.<br>
	 * For example: <br>
	 * relation[9] <br>
	 * [3] (the object itself is an array or list) <br>
	 */
	public static final Object getIndexedProperty(Object object, String propertyName) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

		Assert.notNull(object, "Object to be analysis cann't be null.");
		Assert.hasText(propertyName, "Property name cann't be blank.");
		int index = -1;
		// Any value below 0 is rejected, including a first segment without brackets and a literal
		// "[-1]".
		index = resolver.getIndex(propertyName);
		Assert.state(index > -1, "Invalide index property[name=" + propertyName + "] on class[name=" + object.getClass().getName() + "]");
		// "relation[9]" becomes "relation", and "[3]" becomes "", which selects the branch where
		// the object itself is indexed.
		propertyName = resolver.getProperty(propertyName);

		return getIndexedProperty(object, propertyName, index);

	}

	/**
	 * Get the element at index of an indexed property for object by name.
	 * An empty property name refers to the object itself as array or list.
	 */
	public static final Object getIndexedProperty(Object object, String propertyName, int index) throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {

		Assert.notNull(object, "Object to be analysis cann't be null.");

		// An empty name means the object is itself the array or List. An out-of-range index throws
		// from Array.get or List.get.
		if (StringUtils.isEmpty(propertyName)) {
			if (object.getClass().isArray()) {
				return Array.get(object, index);
			} else if (ClassUtils.isAssignable(object.getClass(), List.class)) {
				List<?> listObject = (List) object;
				return listObject.get(index);
			} else {
				throw new IllegalArgumentException("Property name cann't be null.");
			}
		}

		PropertyDescriptor propertyDescriptor = getPropertyDescriptor(object, propertyName);

		if (null == propertyDescriptor) {
			throw new NoSuchMethodException("No method for property[name=" + propertyName + "] defined on class[name=" + object.getClass().getName() + "]");
		}

		// An indexed getter taking an int is preferred. If the descriptor has none, the whole
		// value is read and indexed here.
		if (ClassUtils.isAssignable(propertyDescriptor.getClass(), IndexedPropertyDescriptor.class)) {
			IndexedPropertyDescriptor indexedPropertyDescriptor = (IndexedPropertyDescriptor) propertyDescriptor;
			Method readMethod = indexedPropertyDescriptor.getIndexedReadMethod();
			if (null != readMethod) {
				readMethod = MethodUtils.getAccessibleMethod(readMethod);
				// The index is boxed to Integer, and reflection unboxes it for the int parameter.
				return readMethod.invoke(object, new Object[] { index });
			}
		}

		Method readMethod = getReadMethod(object.getClass(), propertyDescriptor);
		if (null == readMethod) {
			throw new NoSuchMethodException("No method for property[name=" + propertyName + "] defined on class[name=" + object.getClass().getName() + "]");
		}

		Object resultObject = readMethod.invoke(object, (Object[]) null);
		// Arrays are checked before Lists. Any other value type fails the assertion below.
		if (resultObject.getClass().isArray()) {
			return Array.get(resultObject, index);
		}
		Assert.state(ClassUtils.isAssignable(resultObject.getClass(), List.class), "Property[name=" + propertyName + "]  is not indexed on class [name="
				+ object.getClass().getName() + "].");
		@SuppressWarnings("unchecked")
		List<?> listObject = (List) resultObject;
		return listObject.get(index);

	}

	/**
	 * Get property for Map Object.
	 */
	public static final Object getPropertyOfMapBean(Map<?, ?> mapObject, String propertyName) {
		Assert.notNull(mapObject, "Map cann't be null.");
		Assert.hasText(propertyName, "Property name cann't be blank.");
		// For "a(k)" or "(k)" the map is looked up with the key "k". A blank key such as "a()"
		// stays mapped and fails the assertion.
		if (resolver.isMapped(propertyName)) {
			String key = resolver.getKey(propertyName);
			if (StringUtils.isNotBlank(key)) {
				propertyName = key;
			}
		}
		Assert.state(!resolver.isMapped(propertyName) && !resolver.isIndexed(propertyName), "Mapped or indexed property not supported on Map.");

		// The result is whatever Map.get returns, so an absent key reads as null. During a nested
		// walk that null fails the non-null assertion.
		return mapObject.get(propertyName);

	}
	
	/**
	 * Set property for Map Object.
	 */
	public static final void setPropertyOfMapBean(Map<String, Object> mapObject, String propertyName, Object objectValue) {
		Assert.notNull(mapObject, "Map cann't be null.");
		Assert.hasText(propertyName, "Property name cann't be blank.");
		// Names are reduced by the same rules as getPropertyOfMapBean, so reads and writes address
		// the same entry.
		if (resolver.isMapped(propertyName)) {
			String key = resolver.getKey(propertyName);
			if (StringUtils.isNotBlank(key)) {
				propertyName = key;
			}
		}
		Assert.state(!resolver.isMapped(propertyName) && !resolver.isIndexed(propertyName), "Mapped or indexed property not supported on Map.");

		// Any existing value under this name is replaced.
		mapObject.put(propertyName, objectValue);

	}

	/**
	 * Set property value for object by name. So the property name must not contain
	 * '.', '[n]' or '(key)'.
	 */
	public static final void setSimpleProperty(Object object, String propertyName, Object objectValue) throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {

		Assert.notNull(object, "Object to be set cann't be null.");
		Assert.hasText(propertyName, "Property name cann't be blank.");
		Assert.state(!resolver.hasNested(propertyName), "Nested property is not allowed.");
		Assert.state(!resolver.isIndexed(propertyName), "Indexed property is not allow.");
		Assert.state(!resolver.isMapped(propertyName), "Mapped property is not allow.");

		PropertyDescriptor propertyDescriptor = getPropertyDescriptor(object, propertyName);

		if (null == propertyDescriptor) {
			throw new NoSuchMethodException("Unknow property[name=" + propertyName + "] on class[name=" + object.getClass().getName() + "]");
		}

		Method writeMethod = getWriteMethod(object.getClass(), propertyDescriptor);
		if (null == writeMethod) {
			throw new NoSuchMethodException("Unknow property[name=" + propertyName + "] on class[name=" + object.getClass().getName() + "]");
		}

		// The value must fit the setter's parameter type. Otherwise Method.invoke throws
		// IllegalArgumentException.
		writeMethod.invoke(object, new Object[] { objectValue });
	}

	/**
	 * Set indexed property value for object by name. The property name must contain
	 * an index '[n]'.
	 */
	public static final void setIndexedProperty(Object object, String propertyName, Object objectValue) throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {

		Assert.notNull(object, "Object to be analysis cann't be null.");
		Assert.hasText(propertyName, "Property name cann't be blank.");
		int index = -1;
		index = resolver.getIndex(propertyName);
		Assert.state(index > -1, "Invalide index property[name=" + propertyName + "] on class[name=" + object.getClass().getName() + "]");
		propertyName = resolver.getProperty(propertyName);

		setIndexedProperty(object, propertyName, index, objectValue);

	}

	
	/**
	 * Set the element at index of an indexed property for object by name.
	 * An empty property name refers to the object itself as array or list.
	 */
	public static final void setIndexedProperty(Object object, String propertyName, int index, Object objectValue) throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {

		Assert.notNull(object, "Object to be analysis cann't be null.");

		if (StringUtils.isEmpty(propertyName)) {
			if (object.getClass().isArray()) {
				// Arrays and Lists are written in place and never grown, so the index must already
				// be in range.
				Array.set(object, index, objectValue);
			} else if (ClassUtils.isAssignable(object.getClass(), List.class)) {
				@SuppressWarnings("unchecked")
				List<Object> listObject = (List) object;
				listObject.set(index, objectValue);
			} else {
				throw new IllegalArgumentException("Property name cann't be null.");
			}
			return;
		}

		PropertyDescriptor propertyDescriptor = getPropertyDescriptor(object, propertyName);

		if (null == propertyDescriptor) {
			throw new NoSuchMethodException("No method for property[name=" + propertyName + "] defined on class[name=" + object.getClass().getName() + "]");
		}

		// An indexed setter is called with (index, value).
		if (ClassUtils.isAssignable(propertyDescriptor.getClass(), IndexedPropertyDescriptor.class)) {
			IndexedPropertyDescriptor indexedPropertyDescriptor = (IndexedPropertyDescriptor) propertyDescriptor;
			Method writeMethod = indexedPropertyDescriptor.getIndexedWriteMethod();
			writeMethod = MethodUtils.getAccessibleMethod(writeMethod);
			if (null != writeMethod) {
				writeMethod.invoke(object, new Object[] { index, objectValue });
				return;
			}
		}

		// Without an indexed setter, the container returned by the getter is modified in place. No
		// setter is called, so the change shows only if the getter returns the live array or List.
		Method readMethod = getReadMethod(object.getClass(), propertyDescriptor);
		if (null == readMethod) {
			throw new NoSuchMethodException("No method for property[name=" + propertyName + "] defined on class[name=" + object.getClass().getName() + "]");
		}

		Object propertyValue = readMethod.invoke(object, (Object[]) null);
		if (propertyValue.getClass().isArray()) {
			Array.set(propertyValue, index, objectValue);
		} else {
			Assert.state(ClassUtils.isAssignable(propertyValue.getClass(), List.class), "Property[name=" + propertyName + "]  is not indexed on class [name="
					+ object.getClass().getName() + "].");
			@SuppressWarnings("unchecked")
			List<Object> listObject = (List) propertyValue;
			listObject.set(index, objectValue);
		}

	}

	/**
	 * Set property value for object by name.The property name may contain '.', '[n]'
	 * or '(key)'.
	 */
	public static final void setProperty(Object object, String propertyName, Object objectValue) throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		setNestedProperty(object, propertyName, objectValue);
	}

	/**
	 * Set property value for object by name.The property name may contain '.', '[n]'
	 * or '(key)'.
	 */
	public static final void setNestedProperty(Object object, String propertyName, Object objectValue) throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {

		Assert.notNull(object, "Object to be analysis cann't be null.");
		Assert.hasText(propertyName, "Property name cann't be blank.");

		// Every segment but the last is only read. Missing intermediate objects are not created,
		// and a null one fails the assertion below.
		while (resolver.hasNested(propertyName)) {
			String nextPropertyName = resolver.next(propertyName);
			Object nestedObject = null;

			if (ClassUtils.isAssignable(object.getClass(), Map.class)) {
				@SuppressWarnings("unchecked")
				Map<String, Object> mapObject = (Map) object;
				nestedObject = getPropertyOfMapBean(mapObject, nextPropertyName);
			} else if (resolver.isIndexed(nextPropertyName)) {
				nestedObject = getIndexedProperty(object, nextPropertyName);
			} else {
				nestedObject = getSimpleProperty(object, nextPropertyName);
			}
			Assert.notNull(nestedObject, "Cann't find ested property[name=" + propertyName + "] on class[name=" + object.getClass().getName() + "]");
			object = nestedObject;
			propertyName = resolver.remove(propertyName);
		}

		// Only the final segment is written, using the same Map, indexed or simple dispatch as the
		// reads.
		if (ClassUtils.isAssignable(object.getClass(), Map.class)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> mapObject = (Map) object;
			setPropertyOfMapBean(mapObject, propertyName, objectValue);
		} else if (resolver.isIndexed(propertyName)) {
			setIndexedProperty(object, propertyName, objectValue);
		} else {
			setSimpleProperty(object, propertyName, objectValue);
		}

	}

	/**
	 * get a read method from a PropertyDescriptor.
	 * make the read method accessble 
	 * find the read method on a specified class then get a read method from a PropertyDescriptor.
	 */
	public static final Method getReadMethod(Class<?> clazz, PropertyDescriptor propertyDescriptor) {
		Assert.notNull(clazz, "Class to be analysis cann't be null.");
		Assert.notNull(propertyDescriptor, "PropertyDescriptor cann't be null.");
		// The descriptor's getter is made accessible for the given class. Callers treat a null
		// result as a missing getter.
		return MethodUtils.getAccessibleMethod(clazz, propertyDescriptor.getReadMethod());
	}

	/**
	 * get a read method from a PropertyDescriptor.
	 * make the read method accessble 
	 */
	public static final Method getReadMethod(PropertyDescriptor propertyDescriptor) {
		 
		Assert.notNull(propertyDescriptor, "PropertyDescriptor cann't be null.");
		return MethodUtils.getAccessibleMethod(propertyDescriptor.getReadMethod());
	}
	
	/**
	 * get a write method from a PropertyDescriptor.
	 * make the write method accessble .
	 */
	public static final Method getWriteMethod(Class<?> clazz, PropertyDescriptor propertyDescriptor) {
		Assert.notNull(clazz, "Class to be analysis cann't be null.");
		Assert.notNull(propertyDescriptor, "Property Descriptor cann't be null.");

		// The descriptor's setter is made accessible for the given class. Callers treat a null
		// result as a missing setter, including for read-only properties.
		return MethodUtils.getAccessibleMethod(clazz, propertyDescriptor.getWriteMethod());
	}
	
	/**
	 * get a write method from a PropertyDescriptor.
	 * make the write method accessble .
	 */
	public static final Method getWriteMethod(PropertyDescriptor propertyDescriptor) {
		Assert.notNull(propertyDescriptor, "Property Descriptor cann't be null.");

		return MethodUtils.getAccessibleMethod(propertyDescriptor.getWriteMethod());
	}
	
	/**
	 * A single resolver is shared by every static method. Replacing it changes path parsing for
	 * all later calls in every thread.
	 */
	private static IResolver resolver = new DefaultResolver();
	
	public static IResolver getResolver() {
		return resolver;
	}
	public static void setResolver(IResolver resolver) {
		PropertyUtils.resolver = resolver;
	}
}
