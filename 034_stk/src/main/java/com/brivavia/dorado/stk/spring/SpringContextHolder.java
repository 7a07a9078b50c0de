/*
 * Keeps the Spring ApplicationContext in a static field so static code can look up beans. Spring
 * fills the field through setApplicationContext once this class is a bean, and destroy clears it
 * on shutdown. Each lookup first checks the field with Assert.notNull, so calls before setup or
 * after shutdown are rejected there.
 */
package com.brivavia.dorado.stk.spring;

import com.brivavia.dorado.stk.common.lang.utils.Assert;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 以静态变量保存Spring ApplicationContext, 可在任何代码任何地方任何时候取出ApplicaitonContext.
 * 
 */
public class SpringContextHolder implements ApplicationContextAware,
		DisposableBean {


	public void destroy() throws Exception {
		SpringContextHolder.clearApplicationContext();
	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		SpringContextHolder.applicationContext = applicationContext;
	}

	/**
	 * 取得ApplicationContext.
	 */
	public static ApplicationContext getApplicationContext() {
		SpringContextHolder.checkApplicationContextState();
		return SpringContextHolder.applicationContext;
	}

	/**
	 * 清除ApplicationContext为Null.
	 */
	public static void clearApplicationContext() {
		SpringContextHolder.applicationContext = null;
	}

	/**
	 * 从ApplicationContext中取得Bean. 自动转型为所赋值对象的类型.
	 */
	public static <T> T getBean(String beanId) {
		SpringContextHolder.checkApplicationContextState();

		// The cast is unchecked, so a type mismatch shows up as a ClassCastException where the
		// caller assigns the result.
		return (T) SpringContextHolder.applicationContext.getBean(beanId);
	}

	/**
	 * 获取类型为clazz的所有bean。
	 * 
	 */
	public static <T> Map<String, T> getBeans(Class<T> clazz) {
		SpringContextHolder.checkApplicationContextState();
		// The two true flags include non-singleton beans and allow eager initialization of lazy
		// beans and factory beans.
		return SpringContextHolder.applicationContext
				.getBeansOfType(clazz, true, true);
	}

	/**
	 * 检查ApplicationContext不为空.
	 */
	private static void checkApplicationContextState() {
		Assert.notNull(SpringContextHolder.applicationContext,
				"Application Context is null.");
	}

	private static ApplicationContext applicationContext = null;
}
