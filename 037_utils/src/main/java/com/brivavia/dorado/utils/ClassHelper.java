/*
 * Resolves type names to Class objects and builds instances by reflection. parseType maps the
 * eight primitive keywords to their primitive classes and sends any other name to Class.forName.
 * The string-based newInstance overloads load the class by name. One then calls its no-argument
 * constructor; the other hands the class to the Class-based overload, which finds a public
 * constructor by parameter types.
 */
package com.brivavia.dorado.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 与class处理相关的帮助类。
 *
 */
public final class ClassHelper {

	private ClassHelper() {
	}

	public static Class parseType(String name)
			throws ClassNotFoundException  {
		// A null name throws NullPointerException here, and "void" is not matched, so it goes to
		// Class.forName and fails.
		if (name.equals("boolean")) {
			return boolean.class;
		} else if (name.equals("int")) {
			return int.class;
		} else if (name.equals("long")) {
			return long.class;
		} else if (name.equals("byte")) {
			return byte.class;
		} else if (name.equals("short")) {
			return short.class;
		} else if (name.equals("float")) {
			return float.class;
		} else if (name.equals("double")) {
			return double.class;
		} else if (name.equals("char")) {
			return char.class;
		}
		return   Class.forName(name);
	}

	/**
	 * 新建一个对象实例。
	 *
	 * @param clazz 类名
	 * @return 一个空白对象
	 * @throws InstantiationException 初始化时发生错误
	 * @throws IllegalAccessException 初始化时发生访问权限错误
	 * @throws ClassNotFoundException 找不到类名对应的类时
	 */
	public static Object newInstance(String clazz)
			throws ClassNotFoundException,
			IllegalAccessException, InstantiationException {
		Class cl = Class.forName(clazz);
		return cl.newInstance();
	}


	public static Object newInstance(String clazz,Class[] parameterTypes,Object[] parameters)
			throws InvocationTargetException, IllegalArgumentException, IllegalAccessException, InstantiationException, SecurityException, NoSuchMethodException, ClassNotFoundException{
		Class cl = Class.forName(clazz);
		return newInstance(cl,parameterTypes,parameters);
	}
	
	public static Object newInstance(Class cl,Class[] parameterTypes,Object[] parameters)
	throws InvocationTargetException, IllegalArgumentException, IllegalAccessException, InstantiationException, SecurityException, NoSuchMethodException{
		// Only public constructors whose declared types exactly match parameterTypes are found,
		// and parameters must line up with them in the same order.
		Constructor constr = cl.getConstructor(parameterTypes);
		return constr.newInstance(parameters);
	}
	
}
