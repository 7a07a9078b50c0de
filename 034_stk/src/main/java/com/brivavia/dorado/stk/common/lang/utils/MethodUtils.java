/*
 * Looks up methods by reflection and invokes them, remembering successful lookups in a shared
 * static cache. Each invoke family narrows in steps: a single argument becomes an array, the array
 * yields lookup types from each element's runtime class, and the four-argument form resolves a
 * Method and calls Method.invoke. A lookup builds a MethodDescriptor key and checks the cache
 * first. Non-exact lookup first asks for the declared method with the exact types, then scans
 * same-named declared methods of equal arity for assignable parameters. The public-only
 * getAccessibleMethod family redirects a method on a non-public class to a matching declaration in
 * a public interface or public superclass.
 */
package com.brivavia.dorado.stk.common.lang.utils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 反射调用方法的工具类，查找到的Method会被缓存。
 */
public final class MethodUtils {
	private MethodUtils(){}

	/**
	 * 方法描述器，用于与实际的Method建立关联关系，在cache中作为key
	 */
	static class MethodDescriptor{
		/**
		 * 方法描述器构造器
		 * @param clazz 
		 * @param methodName 
		 * @param argTypes
		 * @param exact
		 */
		public MethodDescriptor(Class<?> clazz,String methodName,Class<?>[] argTypes,boolean exact){
			Assert.notNull(clazz,"Class cann't be null.");
			Assert.hasText(methodName,"Method name cann't be blank.");

			// A null argument-type array becomes the shared empty array, so equals and hashCode
			// treat a no-argument lookup the same whether null or an empty array was passed.
			if(null == argTypes)argTypes = EMPTY_CLASS_PARAMETERS;

			this.clazz = clazz;
			this.methodName = methodName;
			this.argTypes = argTypes;
			this.exact = exact;

			// The hash is fixed here from class, name and argument types only. publicOnly is
			// assigned after construction and so cannot take part. Descriptors that differ only in
			// exact or publicOnly share a hash but stay distinct through equals. For a no-argument
			// lookup, Arrays.hashCode of the empty array adds 1.
			hashCode = this.clazz.hashCode() + this.methodName.hashCode() + Arrays.hashCode(this.argTypes);
		}

		public boolean equals(Object obj){
			if(null == obj) return false;

			// Uses ClassUtils.isAssignable, so an instance of a MethodDescriptor subclass is also
			// compared field by field.
			if(!ClassUtils.isAssignable(obj.getClass(),MethodDescriptor.class))return false;

			MethodDescriptor anotherDesc = (MethodDescriptor)obj;
			// All five fields must match; the exact flag keeps a strict lookup and a loose lookup
			// of the same signature in separate cache entries, and publicOnly does the same for
			// public-only lookups.
			return anotherDesc.exact == exact && anotherDesc.publicOnly == publicOnly
					&& anotherDesc.clazz.equals(clazz)
					&& StringUtils.equals(anotherDesc.methodName,methodName)
					&& Arrays.equals(anotherDesc.argTypes,argTypes);
		}

		public int hashCode(){
			return hashCode;
		}

		private Class<?> clazz = null;
		private String methodName = null;
		private Class<?>[]argTypes = null;
		private boolean exact = false;
		/**
		 * Only the public-only getAccessibleMethod lookup sets this, after construction, so its
		 * entries never collide with getMatchingAccessibleMethod entries for the same signature.
		 */
		private boolean publicOnly = false;
		private int hashCode = -1;
	}

	/**
	 * 利用反射调用对象的方法，参数只有一个
	 * @param object 需要反射调用的方法所在的类的实例
	 * @param methodName 需要反射调用的方法的名称
	 * @param arg 方法的参数
	 * @return 返回方法调用的返回值
	 * @exception IllegalAccessException 非法访问
	 * @exception InvocationTargetException 方法执行失败
	 * @exception NoSuchMethodException 没有找到方法
	 */
	public static final Object invokeMethod(Object object,String methodName,Object arg) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
		Object[] methodArguments = null;
		// A null argument means a call with no arguments, not a call passing one null; the other
		// single-argument overloads behave the same way.
		if(null == arg)methodArguments = EMPTY_OBJECT_ARRAY;
		else methodArguments = new Object[]{arg};
		
		return invokeMethod(object,methodName,methodArguments);
	}

	/**
	 * @see #invokeMethod(Object, String, Object[], Class[])
	 */
	public static final Object invokeMethod(Object object,String methodName,Object[] args)
		throws IllegalAccessException, 
			   InvocationTargetException, 
			   NoSuchMethodException{
		if(null == args) args = EMPTY_OBJECT_ARRAY;
		int argsLength = args.length;
		Class<?>[] argTypes = new Class[argsLength];
		for(int i = 0;i<argsLength;i++){
			// Every element must be non-null because its runtime class becomes the lookup type. An
			// Integer argument gives Integer.class, so the direct getDeclaredMethod step alone
			// would not find a method declared with int.
			argTypes[i] = args[i].getClass();
		}
		return invokeMethod(object,methodName,args,argTypes);
	}

	/**
	 * 找到与传递参数类型相符的可存取方法并调用。<br>
	 * 没有完全匹配的方法时，查找参数类型可赋值的同名方法。<br>
	 * @param object
	 * @param methodName
	 * @param args
	 * @param argTypes
	 * @return 返回目标方法的执行结果
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public static final Object invokeMethod(Object object,String methodName,Object[] args,Class<?>[] argTypes)
		throws IllegalAccessException, 
			   InvocationTargetException, 
			   NoSuchMethodException{
		Assert.notNull(object, "Object being invoked cann't be null.");
		Assert.hasText(methodName,"Method name cann't be null.");
		
		if(null == args) args = EMPTY_OBJECT_ARRAY;
		if(null == argTypes) argTypes = EMPTY_CLASS_PARAMETERS;

		Class<?> clzz = object.getClass();

		// Resolves against the object's runtime class, not its declared type, with the non-exact
		// lookup.
		Method method = getMatchingAccessibleMethod(clzz,methodName,argTypes);
		if(null == method){
			throw new NoSuchMethodException("No such accessible method [name:" + methodName
					+ "] on object [" + object.getClass().getName()
					+ "]");
		}
		
		// An exception thrown by the target method arrives wrapped in InvocationTargetException.
		return method.invoke(object,args);

	}

	/**
	 * 得到对象中给定名称的方法,与对象中唯一的匹配，并调用该方法。<br>
	 * @see #invokeExactMethod(Object, String, Object[], Class[])
	 */
	public static final Object invokeExactMethod(Object object,String methodName,Object arg) 
					throws IllegalAccessException, 
						   InvocationTargetException, 
						   NoSuchMethodException{
		Object[] args = null;
		if(null == arg)args = EMPTY_OBJECT_ARRAY;
		else args = new Object[]{arg};
		return invokeExactMethod(object,methodName,args);
	}

	/**
	 * @see #invokeExactMethod(Object, String, Object[], Class[])
	 */
	public static final Object invokeExactMethod(Object object,String methodName,Object[] args)
			throws IllegalAccessException, 
				   InvocationTargetException, 
				   NoSuchMethodException{
		if(null == args) args = EMPTY_OBJECT_ARRAY;
		int argLength = args.length;
		Class<?>[] argTypes = new Class[argLength];
		for(int i = 0;i<argLength;i++){
			argTypes[i] = args[i].getClass();
		}
		return invokeExactMethod(object,methodName,args,argTypes);
	}
	
	/**
	 * 得到对象中给定名称的方法,与对象中唯一的匹配，并调用该方法。<br>
	 * 例如与对象中Method名称和参数必须完全匹配的方法。<br>
	 * @param object 需要反射调用的方法所在的类的实例
	 * @param methodName 需要反射调用的方法的名称
	 * @param args 方法的参数
	 * @param argTypes 方法的参数类型
	 * @return 返回方法执行结果
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public static final Object invokeExactMethod(Object object,String methodName,Object[] args,Class<?>[] argTypes)
			throws IllegalAccessException, 
				   InvocationTargetException, 
				   NoSuchMethodException{
		Assert.notNull(object,	"Object being invoked cann't be null.");
		Assert.hasText(methodName,"Method name cann't be null.");
		if(null == args) args = EMPTY_OBJECT_ARRAY;
		if(null == argTypes) argTypes = EMPTY_CLASS_PARAMETERS;
		
		Class<?> clzz = object.getClass();
		
		// Exact mode: only a method declared on the runtime class itself with exactly these
		// parameter types qualifies, and there is no assignability scan.
		Method method = getMatchingAccessibleMethod(clzz,methodName,argTypes,true);
		if(null == method){
			throw new NoSuchMethodException("No such accessible method [name:" + methodName 
					+ "] on object [" + object.getClass().getName()
					+"].");
		}
		
		return method.invoke(object,args);
		
	}
	
	/**
	 * 通过反射调用类的staitc方法，方法只有一个参数
	 * @param clazz 类实例
	 * @param methodName 方法名称
	 * @param arg 方法参数
	 * @return 方法的调用结果
	 * @throws NoSuchMethodException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static Object invokeStaticMethod(Class<?> clazz,String methodName,Object arg) 
			throws NoSuchMethodException, 
				   IllegalAccessException, 
				   InvocationTargetException {  
		Object[] args = null;
		if (null == arg) {
			args = EMPTY_OBJECT_ARRAY;
		} else {
			args = new Object[] { arg };
		}
		return invokeStaticMethod(clazz, methodName, args);
	}

	/**
	 * @see #invokeStaticMethod(Class, String, Object[], Class[])
	 */
	public static Object invokeStaticMethod(Class<?> clazz,String methodName,Object[] args)
	throws NoSuchMethodException, 
		   IllegalAccessException, 
		   InvocationTargetException{
		if(null == args)
			args = EMPTY_OBJECT_ARRAY;
		int argLength = args.length;
		Class<?>[] parameterTypes = new Class[argLength];
		for (int i = 0; i < argLength; i++) {
			parameterTypes[i] = args[i].getClass();
		}
		return invokeStaticMethod(clazz, methodName, args,parameterTypes);
	}

	/**
	 * 根据方法的参数类型，找到相符的可存取的静态方法并调用。<br>
	 * 没有完全匹配的方法时，查找参数类型可赋值的同名方法。
	 */
	public static Object invokeStaticMethod(Class<?> clazz,String methodName,Object[] args,Class<?>[] argTypes)
	throws NoSuchMethodException, 
		   IllegalAccessException, 
		   InvocationTargetException{
		if (argTypes == null) argTypes = EMPTY_CLASS_PARAMETERS;
		if (args == null) args = EMPTY_OBJECT_ARRAY;
		Method method = getMatchingAccessibleMethod(clazz,methodName, argTypes);
		if (method == null) {
			throw new NoSuchMethodException("No such accessible method [name:" + methodName 
					+ "] on class [name=" + clazz.getName()
					+ "].");
		}
		// The null target suits a static method. If the matched method were an instance method,
		// Method.invoke would throw NullPointerException.
		return method.invoke(null, args);
	}

	/**
	 * 得到类中给定名称的方法,与类中唯一的匹配，并调用该方法。<br>
	 * @see #invokeExactStaticMethod(Class, String, Object[], Class[])
	 */
	public static final Object invokeExactStaticMethod(Class<?> clazz,String methodName,Object arg) 
			throws IllegalAccessException, 
				   InvocationTargetException, 
				   NoSuchMethodException{
		Object[] args = null;
		if(null == arg)args = EMPTY_OBJECT_ARRAY;
		else args = new Object[]{arg};
		return invokeExactStaticMethod(clazz, methodName, args);
		
	}

	/**
	 * @see #invokeExactStaticMethod(Class, String, Object[], Class[])
	 */
	public static final Object invokeExactStaticMethod(Class<?> clazz,String methodName,Object[] args)
			throws IllegalAccessException, 
				   InvocationTargetException, 
				   NoSuchMethodException{
		if(null == args) args = EMPTY_OBJECT_ARRAY;
		int argLength = args.length;
		Class<?>[] argTypes = new Class[argLength];
		for(int i = 0;i<argLength;i++){
			argTypes[i] = args[i].getClass();
		}
		return invokeExactStaticMethod(clazz,methodName,args,argTypes);
	}

	/**
	 * 得到指定类中给定名称的方法,与类中唯一的匹配，并调用该方法。<br>
	 * 例如必须具有类中Method名称和参数必须完全匹配的方法。<br>
	 * @param clazz 需要反射调用的方法所在的类
	 * @param methodName 需要反射调用的方法的名称
	 * @param args 方法的参数
	 * @param argTypes 方法的参数类型
	 * @return 返回方法执行结果
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public static final Object invokeExactStaticMethod(Class<?> clazz,String methodName,Object[] args,Class<?>[] argTypes)
			throws IllegalAccessException, 
				   InvocationTargetException, 
				   NoSuchMethodException{
		Assert.notNull(clazz,"Class being invoked cann't be null.");
		Assert.hasText(methodName,"Method name cann't be null.");
		
		if(null == args) args = EMPTY_OBJECT_ARRAY;
		if(null == argTypes) argTypes = EMPTY_CLASS_PARAMETERS;
		
		Method method = getMatchingAccessibleMethod(clazz,methodName,argTypes,true);
		if(null == method){
			throw new NoSuchMethodException("No such accessible method [name:" + methodName
					+ "] on object ["+clazz+"].");
		}
		// The class object is passed as the target, and Method.invoke ignores the target for a
		// static method.
		return method.invoke(clazz,args);
		
	}

	/**
	 * @see #getMatchingAccessibleMethod(Class, String, Class[], boolean)
	 */
	public static final Method getMatchingAccessibleMethod(Class<?> clazz,String methodName,Class<?>[] argTypes){
		return getMatchingAccessibleMethod(clazz,methodName,argTypes,false);
	}

	/**
	 * 找到与预定义参数类型相符，并且可存取的方法。<br>
	 * 非精确匹配时，若没有完全匹配的方法，则查找参数类型可赋值的同名方法。<br>
	 * @param clazz
	 * @param methodName
	 * @param argTypes
	 * @param exactMatching
	 * @return 返回筛选结果
	 */
	public static final Method getMatchingAccessibleMethod(Class<?> clazz,String methodName,Class<?>[] argTypes,boolean exactMatching){
		Assert.notNull(clazz, "Class to be analysis cann't be null.");
		Assert.hasText(methodName, "");
		
		if(null == argTypes) argTypes = EMPTY_CLASS_PARAMETERS;
		//新建Method描述器
		MethodDescriptor methodDescriptor = new MethodDescriptor(clazz,methodName,argTypes,exactMatching);
		
		// On a cache hit the method returns at once. Otherwise getDeclaredMethod looks only at
		// methods declared on clazz itself, of any visibility. The result is made accessible
		// before caching, so private methods are callable through this path.
		try{
			Method method = null;
			//先在Cache中查找获得Method
			method = getMethodInCache(methodDescriptor);
			if(null != method){
				return method;
			}
			//按参数类型直接获得声明的方法
			method = clazz.getDeclaredMethod(methodName,argTypes);
			//设置方法可访问性
			setMethodAccessible(method);
			//缓存该方法
			putMethodInCache(methodDescriptor, method);
			return method;
		}catch(NoSuchMethodException e){
			
		}
		
		//精确匹配时不做进一步查找
		if(exactMatching){
			// A failed exact lookup returns null without caching, so it repeats on every call.
			return null;
		}
		
		//查找参数个数相同且参数类型可赋值的同名方法
		int exactArgsLength = argTypes.length;
		// Holds the latest accepted candidate. It is cached at the end only if non-null, so a
		// failed search repeats on every call.
		Method exactMethod = null;
		
		Method[]methods = clazz.getDeclaredMethods();
		
		for(int i = 0;i<methods.length;i++){
			Method tmpMethod = methods[i];
			String tmpMethodName = tmpMethod.getName();
			if(StringUtils.equals(tmpMethodName, methodName)){
				Class<?>[] tmpArgTypes = tmpMethod.getParameterTypes();
				int tmpArgsLength = tmpArgTypes.length;
				if(exactArgsLength == tmpArgsLength ){
					boolean matched = true;
					for(int j = 0;j<tmpArgsLength;j++){
						// Each declared parameter type must accept the supplied type according to
						// ClassUtils.isAssignable with its third argument true. The first mismatch
						// rejects the candidate.
						if(!ClassUtils.isAssignable(argTypes[j], tmpArgTypes[j], true)){
							matched = false;
							break;
						}
					}
					if(matched){
						// A candidate survives only if getAccessibleMethod(Class, Method) returns
						// it or an equivalent public declaration, so non-public methods are
						// dropped in this branch. Later matches overwrite earlier ones, so with
						// several matches the last in getDeclaredMethods order wins, and that
						// order is unspecified.
						Method method = getAccessibleMethod(clazz, tmpMethod);
						if(null != method){
							setMethodAccessible(method);
							exactMethod = method;
						}
					}
				}
			}
		}
		//缓存找到的方法
		putMethodInCache(methodDescriptor, exactMethod);	
		return exactMethod;
	}

	/**
	 * 设置方法权限为可访问
	 * 方法为不可存取情况下，设置方法为可存取
	 * @param method
	 */
	public static final void setMethodAccessible(Method method){
		Assert.notNull(method,"Method to be set cann't be null.");
		if(!method.isAccessible()){
			method.setAccessible(true);
		}
		
	}


	/**
	 * @see #getAccessibleMethod(Class, String, Class[])
	 */
	public static final Method getAccessibleMethod(Class<?> clazz, String methodName, Class<?> argType) {
		Class<?>[] argTypes = null;
		// A null single type means a lookup for the no-argument method.
		if (null == argType) {
			argTypes = EMPTY_CLASS_PARAMETERS;
		} else {
			argTypes = new Class<?>[] { argType };
		}
		return getAccessibleMethod(clazz, methodName, argTypes);
	}

	/**
	 * 根据类和方法名称，得到可以访问该方法的Method.<br>
	 * @param clazz 类实例
	 * @param methodName 方法名称
	 * @param argTypes 参数类型
	 * @return 返回可以访问Method
	 */
	public static final Method getAccessibleMethod(Class<?> clazz, String methodName, Class<?>[] argTypes) {
		Assert.notNull(clazz, "Class to be analysised cann't be null.");
		Assert.hasText(methodName, "Method name cann't be blank.");
		// getMethod searches public members, including inherited ones. Its NoSuchMethodException
		// turns into a null result.
		try {
			// Marked exact and publicOnly, this key stays separate from
			// getMatchingAccessibleMethod entries for the same signature.
			MethodDescriptor methodDescriptor = new MethodDescriptor(clazz,methodName,argTypes,true);
			methodDescriptor.publicOnly = true;
			Method method = null;
			//先在Cache中找到Method
			method = getMethodInCache(methodDescriptor);
			// After a miss, the redirected method may be null when the class is not public and no
			// public interface or superclass declares it; null is returned without being cached.
			if(null != method) return method;			
			//在cache中没有找到，获得Method
			method = clazz.getMethod(methodName,argTypes);			
			//获得的Method变成可访问的Method
			method = getAccessibleMethod(clazz,method);			
			//将Method添加到cache中去
			putMethodInCache(methodDescriptor, method);
			
			return method;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * @see #getAccessibleMethod(Class, Method)
	 */
	public static final Method getAccessibleMethod(Method method) {
		// Uses the declaring class, so the class-equality test below is true and the method is
		// never made accessible through this overload.
		if(null == method) return method;
		return getAccessibleMethod(method.getDeclaringClass(),method);
	}

	/**
	 * 根据给定的类和方法，返回一个可存取的方法。<br>
	 * 如果该方法不是public，或者找不到可存取的方法，返回<code>null</code>。<br>
	 * 给定类不是public时，在其接口和超类中查找相同签名的方法。
	 * @param clazz 类，可能是null。此种情况下使用方法的声明类。
	 * @param method 要查找的方法
	 */
	public static final Method getAccessibleMethod(Class<?> clazz, Method method) {
		/*
		 * 如果给定的方法参数为null，返回null
		 */
		if (null == method)	return null;
		/*
		 * 如果该方法不是公共方法，返回null
		 */
		if (!Modifier.isPublic(method.getModifiers()))return null;
		/*
		 * 如果没有给定Method的Class，从Method对象中得到它。
		 */
		boolean isSameClass = true;
		// When clazz is null the declaring class is used, and isSameClass stays true.
		Class<?> declaringClass = method.getDeclaringClass();
		if (null == clazz)clazz = declaringClass;
		else{
			isSameClass = declaringClass.equals(clazz);
			
			// clazz must be the declaring class or a subtype of it, otherwise Assert.state fails.
			Assert.state(ClassUtils.isAssignable(clazz, declaringClass),clazz.getName() + " is not assignable to " + declaringClass.getName());
		}
		/*
		 * 如果给定的Class是public类，返回该Method
		 */
		if(Modifier.isPublic(clazz.getModifiers())){
			/*
			 * 如果声明类和给定的Class不同，并且声明类不是一个public Class，那么设置方法为可存取
			 */
			if(!isSameClass && !Modifier.isPublic(declaringClass.getModifiers())){
				// This covers a public class inheriting a public method from a non-public
				// declaring class: the Method object is made accessible before it is returned.
				setMethodAccessible(method);
			}
			//返回给定的Method
			return method;
		}
		//得到方法的名称
		String methodName = method.getName();
		//得到方法的参数类型
		Class<?>[] argTypes = method.getParameterTypes();
		//在类的接口中搜索
		method = getAccessibleMethodFromInterfaceNest(clazz,methodName,argTypes);
		// Interfaces are tried before superclasses. The first public declaration with the same
		// name and parameter types wins, and null is returned if neither search finds one.
		if(null == method)
			/*
			 * 如果在公共接口中没有找到，搜索该类的公共超类。
			 */
			method = getAccessibleMethodFromSuperclass(clazz,methodName,argTypes);
		return method;
		
	}

	/**
	 * 在给定Class及其超类实现的公共接口中查找给定名称和参数类型的方法。
	 * @param clazz 
	 * @param methodName
	 * @param argTypes
	 * @return
	 */
	public static final Method getAccessibleMethodFromInterfaceNest(Class<?> clazz,String methodName,Class<?>[] argTypes){
		Assert.notNull(clazz,"Class to be analysis cann't be null.");
		Assert.hasText(methodName,"Method name to be analysis cann't be null.");
		
		Method method = null;
		/*
		 * 对类，超类，超类的超类，搜索
		 */
		for(;null != clazz;clazz = clazz.getSuperclass()){
			// Walks clazz and then each superclass. For each, its directly implemented public
			// interfaces are tried in order, and each interface's superinterfaces are searched
			// recursively, depth first, before the next interface.
			Class<?>[]interfaces = clazz.getInterfaces();
			int interfaceLength = interfaces.length;
			for(int i = 0;i<interfaceLength;i++){
				Class<?> tmpInterface = interfaces[i];
				//如果该接口不是公共接口，则跳过
				if(!Modifier.isPublic(tmpInterface.getModifiers()))continue;
				try{
					method = tmpInterface.getDeclaredMethod(methodName,argTypes);
				}catch(NoSuchMethodException e){
					
				}
				// The first declaration found ends the whole search. Non-public interfaces are
				// skipped together with their superinterfaces.
				if(null != method)return method;
				//如果没找到，找到接口的接口
				method = getAccessibleMethodFromInterfaceNest(tmpInterface, methodName, argTypes);
				if(null != method)return method;
			}
		}
		return null;
	}
	
	/**
	 * 在给定Class的公共超类中查找给定名称和参数类型的方法。
	 * @param clazz
	 * @param methodName
	 * @param argTypes
	 * @return
	 */
	public static final Method getAccessibleMethodFromSuperclass(Class<?> clazz,String methodName,Class<?>[] argTypes){
		Assert.notNull(clazz,"Class to be analysis cann't be null.");
		Assert.hasText(methodName,"Method name to be analysis cann't be null.");
		
		Method method = null;
		// The walk starts at the superclass, so clazz itself is never examined. Non-public
		// ancestors are skipped, but the walk continues through them up to Object.
		Class<?> parentClass = clazz.getSuperclass();
		
		while(null != parentClass){
			if(Modifier.isPublic(parentClass.getModifiers())){
				try{
					method = parentClass.getDeclaredMethod(methodName,argTypes);
					if(null != method){
						return method;
					}
				}catch(NoSuchMethodException e){
						
				}
			}
			parentClass = parentClass.getSuperclass();
		}
		// Reached only with null, because a found method returns inside the loop.
		return method;
	}
	
	public static final boolean getUseMethodCache(){
		return USE_METHOD_CACHE;
	}
	
	/**
	 * A plain static field without synchronization. Turning it off makes lookups bypass the cache
	 * but leaves existing entries until clearCache.
	 */
	public static final void setUseMethodCache(boolean useMethodCache){
		USE_METHOD_CACHE = useMethodCache;
	}
	
	/**
	 * Returns the number of entries held just before clearing.
	 */
	public static final synchronized int clearCache(){
		int size = cache.size();
		cache.clear();
		return size;
	}
	
	private static final Method getMethodInCache(MethodDescriptor methodDescriptor){
		Method method = null;
		if(USE_METHOD_CACHE){
			// A reference whose Method has been collected reads as a miss, and the caller redoes
			// the reflective lookup.
			Reference<Method> methodReference = cache.get(methodDescriptor);
			if(null != methodReference){
				method = methodReference.get();
			}
		}
		return method;
	}
	
	private static final void putMethodInCache(MethodDescriptor methodDescriptor,Method method){
		// Null results are never stored, so only successful lookups are remembered.
		if(USE_METHOD_CACHE && null != method){
			Reference<Method>methodReference = new WeakReference<Method>(method);
			cache.put(methodDescriptor,methodReference);
		}
	}
	private static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
	private static final Class<?>[] EMPTY_CLASS_PARAMETERS = new Class[0];
	private static boolean USE_METHOD_CACHE = true;
	
	/**
	 * WeakHashMap holds keys weakly and the values are WeakReferences, so entries can disappear
	 * whenever the collector runs. The synchronized wrapper serialises single get, put and clear
	 * calls.
	 */
	private static final Map<MethodDescriptor,Reference<Method>> cache = Collections.synchronizedMap(new WeakHashMap<MethodDescriptor,Reference<Method>>());
	
}
