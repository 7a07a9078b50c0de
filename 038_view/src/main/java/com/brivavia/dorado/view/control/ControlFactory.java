package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

/**
 * 表示服务端UI模型工厂的接口。
 */
public interface ControlFactory {

	/**
	 * 根据UI模型类型名称，取得实际的UI模型类型。
	 * @param typeName UI模型类型名称。
	 */
	public Class getControlType(String typeName) throws ClassNotFoundException;

	/**
	 * 创建指定的UI模型实例。
	 * @param viewModel View模型对象。
	 * @param id UI模型Id。
	 * @param typeName 类型代码。
	 */
	public Control createControl(ViewModel viewModel, String id, String typeName)
			throws Exception;

	/**
	 * 返回指定类型的UI模型是否可放置在页面上，即实现了{@link Placeable}。
	 * @param typeName 类型代码。
	 */
	public boolean isPlaceableControl(String typeName)
			throws ClassNotFoundException;
}
