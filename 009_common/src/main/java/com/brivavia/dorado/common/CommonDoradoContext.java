/*
 * An in-memory context that keeps request parameters and scoped attributes in two plain hash maps.
 * All attributes share one map, and each key is prefixed with its scope number so one name can
 * hold separate values under different scopes. A parameter may be stored as a single String or as
 * a String array, and the two getters convert between these forms when reading.
 */
package com.brivavia.dorado.common;

import java.util.HashMap;
import java.util.Map;

public class CommonDoradoContext extends AbstractDoradoContext {
    private Map parameters = new HashMap();
    private Map attributes = new HashMap();

    private String getAttributeKey(int scope, String key) {
        // For example, scope 2 and key "user" give "$2.user".
        return new StringBuffer().append('$').append(scope).append('.')
                .append(key).toString();
    }

    public Object getAttribute(int scope, String key) {
        return attributes.get(getAttributeKey(scope, key));
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setParameters(String key, String[] value) {
        parameters.put(key, value);
    }

    /**
     * @param key
     *            参数名称。
     * @return 参数值。
     * @see #setParameter(String, String),#setParameters(String, String[]),
     *      #getParameters(String)
     */
    public String getParameter(String key) {
        String value = null;
        Object obj = parameters.get(key);
        if (obj != null) {
            Class cl = obj.getClass();
            // Only an array whose component type is String takes this branch; arrays of other
            // types fall through to String.valueOf.
            if (cl.isArray()
                    && cl.getComponentType().equals(
                            stringClass == null ? (stringClass = loadClass("java.lang.String"))
                                    : stringClass)) {
                String[] array = (String[]) obj;
                // An empty array gives null, the same result as a missing key.
                if (array.length > 0) {
                    value = array[0];
                }
            } else {
                value = String.valueOf(obj);
            }
        }
        return value;
    }

    /**
     * @param key
     *            参数名称。
     * @return 参数值数组。
     * @see #setParameters(String, String[]),#setParameter(String, String),
     *      #getParameter(String)
     */
    public String[] getParameters(String key) {
        String[] value = null;
        Object obj = parameters.get(key);
        if (obj != null) {
            Class cl = obj.getClass();
            // A stored String array is returned as the same instance, so changing it changes the
            // stored value; any other value is wrapped in a new one-element array.
            if (cl.isArray()
                    && cl.getComponentType().equals(
                            stringClass == null ? (stringClass = loadClass("java.lang.String"))
                                    : stringClass))
                value = (String[]) obj;
            else
                value = new String[] { String.valueOf(obj) };
        }
        return value;
    }

    public void removeAttribute(int scope, String key) {
        attributes.remove(getAttributeKey(scope, key));
    }

    public void setAttribute(int scope, String key, Object object) {
        attributes.put(getAttributeKey(scope, key), object);
    }

    /**
     * Filled on first use by the parameter getters.
     */
    static Class stringClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrown as an unchecked error so callers need not handle ClassNotFoundException.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
