/*
 * Exposes a servlet request as a map: get reads the request attribute and falls back to
 * RequestHelper.getString for the same name. The request is held only through a weak reference, so
 * this map does not keep it from being garbage collected.
 */
package com.brivavia.dorado.common.rtexpr.impl;

import com.brivavia.dorado.utils.http.RequestHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import javax.servlet.http.HttpServletRequest;

/**
 * 封装了request对象的Map，通过此Map的get方法调用一个HttpServletRequest中的属性。 
 * <p>
 * 此实现亦可兼容以请求参数(Request Parameter)的形式传入的参数。
 * 
 */
public class RequestContextMap extends AbstractContextMap {
	private Reference requestReference;

	public RequestContextMap(HttpServletRequest request) {
		requestReference = new WeakReference(request);
	}

	private HttpServletRequest getRequest() {
		if (requestReference != null)
			return (HttpServletRequest) requestReference.get();
		else
			return null;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 首先尝试去请求属性，如果找不到则尝试去请求参数。
	 */
	public Object get(Object key) {
		HttpServletRequest request = getRequest();
		Object value = request.getAttribute((String) key);
		// Only a null attribute triggers the parameter lookup, so an attribute hides a parameter
		// of the same name.
		if (value == null) {
			RequestHelper rh = new RequestHelper(request);
			value = rh.getString((String) key);
		}

		return value;
	}

}
