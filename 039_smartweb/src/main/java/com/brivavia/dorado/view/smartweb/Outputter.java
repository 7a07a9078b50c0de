package com.brivavia.dorado.view.smartweb;

import java.io.Writer;

import javax.servlet.ServletRequest;

/**
 * View Tree中的控件初始化片段输出器。
 * <p>
 * 该类输出的片段包含3个类型，分别是<b>start</b>, <b>register</b>, 和<b>end</b>。
 * <b>start</b>和<b>end</b>片段的输出顺序是从父控件到子控件。<br/>
 * 输出在<b>start</b>片段之后的脚本都会被认为是对控件对象属性更新的片段。</p>
 */
public interface Outputter {

	/**
	 * 输出<b>start</b>片段脚本。<br/>
	 * <b>start</b>片段的输出顺序是从父控件到子控件。<br/>
	 * 在此片段中输出的内容包括：
	 * <ul>
	 * <li>初始化脚本。</li>
	 * <li>某些不需要引用到控件自身的方法调用。</li>
	 * </ul>
	 * @param out 用于输出脚本
	 * @param obj 控件对象
	 * @param request 请求
	 */
	public void outputStartSection(Writer out, Object obj, ServletRequest request) throws Exception;
	
	/**
	 * 输出<b>end</b>片段脚本。<br/>
	 * <b>end</b>片段的输出顺序是从父控件到子控件。<br/>
	 * 在此片段中输出的内容包括：
	 * <ul>
	 * <li>清理脚本。</li>
	 * <li>需要引用到控件自身的方法调用。</li>
	 * </ul>
	 * @param out 用于输出脚本
	 * @param obj 控件对象
	 * @param request 请求
	 */
	public void outputEndSection(Writer out, Object obj, ServletRequest request) throws Exception;
	
	/**
	 * 输出<b>register</b>片段脚本。<br/>
	 * <b>register</b>片段一般是一些对于所有控件来说都是相同的脚本。这一部分代码只会在以前没有输出过脚本的情况下输出。<br/>
	 * @param out 用于输出脚本
	 * @param obj 控件对象
	 * @param request 请求
	 */
	public void outputRegisterSection(Writer out, Object obj, ServletRequest request) throws Exception;

}
