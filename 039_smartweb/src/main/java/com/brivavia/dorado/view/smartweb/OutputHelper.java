/*
 * Resolves Outputter instances through one shared OutputterFactory whose class name comes from the
 * view.outputterFactory setting. The factory is created by reflection on first use and kept in a
 * static field. Both getOutputter overloads delegate to it.
 */
package com.brivavia.dorado.view.smartweb;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.log.Log;

/**
 * Outputter的辅助类。
 */
public final class OutputHelper {
	private static OutputterFactory outputterFactory;

	private OutputHelper() {
	}

    /**
     * Synchronized so that concurrent first calls create only one factory; later calls return the
     * cached one. If loading or instantiation throws, the error is logged and printed and null is
     * returned, so the next call tries again.
     */
    private static synchronized OutputterFactory getOutputterFactory() {
		if (outputterFactory == null) {
            try {
                String clazz = Setting.getString("view.outputterFactory");
                Class cl = Class.forName(clazz);
                outputterFactory = (OutputterFactory) cl.newInstance();
            }
            catch (IllegalAccessException ex) {
                Log.error(ex);
                ex.printStackTrace();
            }
            catch (InstantiationException ex) {
                // On Java 1.4 or later an InstantiationException can carry a cause, and that cause
                // is logged instead of the wrapper when present.
                if (System.getProperty("java.version").compareTo("1.4") >= 0 && ex.getCause() != null) {
                    Log.error(ex.getCause());
                    ex.getCause().printStackTrace();
                }
                else {
                    Log.error(ex);
                    ex.printStackTrace();
                }
            }
            catch (ClassNotFoundException ex) {
                Log.error(ex);
                ex.printStackTrace();
            }
		}
		return outputterFactory;
	}

	/**
	 * 根据与Outputter相关联的控件类型和客户端类型获取该Outputter的实例。
	 * @param cl 控件类型
	 * @param type 客户端类型
	 * @return Outputter实例
	 */
	public static Outputter getOutputter(Class cl, String type) {
		// Passes the fully qualified class name, so it matches keys that are built from class
		// names.
		return getOutputter(cl.getName(), type);
	}
	
	/**
	 * 根据与Outputter相关联的控件类名和客户端类型获取该Outputter的实例。
	 * @param clazz 控件类名
	 * @param type 客户端类型
	 * @return Outputter实例
	 */
	public static Outputter getOutputter(String clazz, String type) {
		return getOutputterFactory().createOutputter(clazz, type);
	}
}
