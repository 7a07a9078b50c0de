/*
 * Builds a ViewModel from the context, a class name, an optional config and a namespace;
 * ViewModelManager instantiates its implementation.
 */
package com.brivavia.dorado.view;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.view.config.ViewModelConfig;

/**
 * 创建ViewModel对象的工厂类接口。
 * 
 */
public interface ViewModelFactory {
	ViewModel createViewModel(DoradoContext context, String className,
			ViewModelConfig viewConfig, String namespace) throws Exception;
}
