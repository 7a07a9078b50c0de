package com.brivavia.dorado.stk.spring;

import com.brivavia.dorado.stk.common.lang.utils.Assert;

public final class ServiceFinder {

	private ServiceFinder() {
	}

	/**
	 * 依据组件Bean ID取得组件 <br/>
	 * 
	 * @throws IllegalArgumentException
	 *             当id == null || id == ""时。
	 * @param beanId
	 *            名称
	 * @return
	 */

	public static final <T> T find(String beanId) {
		Assert.hasText(beanId, "Bean id cann't be null.");
		// Unchecked cast to T: a mismatched type fails at the caller with ClassCastException.
		return SpringContextHolder.getBean(beanId);
	}

}
