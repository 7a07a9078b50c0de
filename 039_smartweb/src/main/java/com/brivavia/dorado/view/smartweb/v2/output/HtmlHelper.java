/*
 * Builds HTML fragments for the smartweb2 outputters. These include tag attributes and CSS
 * declarations built from raw strings or from JavaBean properties, and the class attribute and
 * placement style of a Placeable control. It also builds link and script tags pointing at
 * smartweb2 resource URLs under the request's context path. tagProperty and styleProperty drop
 * their output when the value equals a caller-given escape value. Their Object overloads read the
 * property, turn it into text and delegate to the String overloads.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.control.Placeable;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * HTML生成辅助类。
 * 
 */
public final class HtmlHelper {
	private HtmlHelper() {
	}
/**
 * Class objects for String, Boolean, Number and Date, filled on first use through classForName in
 * the property overloads below and reused afterwards.
 */
@SuppressWarnings("rawtypes")
static Class stringClass;
@SuppressWarnings("rawtypes")
static Class booleanClass;
@SuppressWarnings("rawtypes")
static Class numberClass;
@SuppressWarnings("rawtypes")
static Class dateClass;

	/**
	 * 输出一个生成标签属性的文本，如果属性值为<code>null</code>则返回空字符串。
	 * 
	 * @param property
	 *            属性名，例如width。
	 * @param value
	 *            属性值。
	 * @return 属性文本。例如：" width=\"50\" "
	 */
	public static String tagProperty(String property, String value) {
		// With an empty escape value, an empty string yields no attribute at the first check.
		return tagProperty(property, value, "");
	}

	/**
	 * 输出一个生成标签属性的文本，如果属性值为指定的escapeValue返回空字符串。
	 * 
	 * @param property
	 *            属性名，例如width。
	 * @param value
	 *            属性值。
	 * @param escapeValue
	 *            如果属性值为escapeValue则认为是无效属性。
	 * @return 属性文本。例如：" width=\"50\" "
	 */
	public static String tagProperty(String property, String value,
			String escapeValue) {
		// This check runs before the emptiness test. With escapeValue null, a null value returns
		// "" here. With escapeValue "50", a value of "50" is dropped as if absent.
		if (StringUtils.equals(value, escapeValue)) {
			return "";
		}
		if (StringHelper.isNotEmpty(value)) {
			StringBuffer sb = new StringBuffer();
			sb.append(" ").append(property).append("=\"");
			// The value is XML-escaped before going between double quotes. For example,
			// `tagProperty("title", "a<b")` gives `" title=\"a&lt;b\" "`, with a space on each
			// side so results can be concatenated.
			sb.append(StringEscapeUtils.escapeXml(value));
			sb.append("\" ");
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 输出一个生成标签属性的文本，如果属性值为<code>null</code>返回空字符串。
	 * 
	 * @param o
	 *            对象。
	 * @param property
	 *            属性名，例如width。
	 * @return 属性文本。例如：" width=\"50\" "
	 * @throws Exception
	 *             当使用JavaBean方式访问对象属性时出现异常。
	 */
	public static String tagProperty(Object o, String property)
			throws Exception {
		return tagProperty(o, property, "");
	}

	/**
	 * 输出一个生成标签属性的文本，如果属性值为指定的escapeValue返回空字符串。
	 * 
	 * @param o
	 *            对象。
	 * @param property
	 *            属性名，例如width。
	 * @param escapeValue
	 *            如果属性值为escapeValue则认为是无效属性。
	 * @return 属性文本。例如：" width=\"50\" "
	 * @throws Exception
	 *             当使用JavaBean方式访问对象属性时出现异常。
	 */
	public static String tagProperty(Object o, String property,
			String escapeValue) throws Exception {
		String valueText = null;
		// Reads the property through its JavaBean getter via PropertyUtils; any failure there
		// propagates as the declared Exception.
		Object value = PropertyUtils.getSimpleProperty(o, property);
		if (value != null) {
			// Every branch but Date produces toString(), so only Date values change form: they
			// become epoch milliseconds. For example, a Date 1500 ms after the epoch is written as
			// 1500. A null property leaves valueText null for the String overload to handle.
			if ((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).isInstance(value)) {
				valueText = value.toString();
			} else if ((booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass)
					.isInstance(value)) {
				valueText = value.toString();
			} else if ((numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass).isInstance(value)) {
				valueText = value.toString();
			} else if ((dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass).isInstance(value)) {
				valueText = Long.toString(((Date) value).getTime());
			} else {
				valueText = value.toString();
			}
		}
		return tagProperty(property, valueText, escapeValue);
	}

	/**
	 * 输出一个生成样式属性的文本，如果属性值为<code>null</code>返回空字符串。
	 * 
	 * @param property
	 *            属性名，例如width。
	 * @param value
	 *            属性值。
	 * @return 属性文本。例如："width:50px;"
	 */
	public static String styleProperty(String property, String value) {
		return styleProperty(property, value, "");
	}

	/**
	 * 输出一个生成样式属性的文本，如果属性值为指定的escapeValue返回空字符串。
	 * 
	 * @param property
	 *            属性名，例如width。
	 * @param value
	 *            属性值。
	 * @param escapeValue
	 *            如果属性值为escapeValue则认为是无效属性。
	 * @return 属性文本。例如："width:50px;"
	 */
	public static String styleProperty(String property, String value,
			String escapeValue) {
		// Uses the same escape-then-emptiness order as tagProperty, but the result is a CSS
		// declaration with no surrounding spaces. For example, `styleProperty("width", "50px")`
		// gives `"width:50px;"`.
		if (StringUtils.equals(value, escapeValue)) {
			return "";
		}
		if (StringHelper.isNotEmpty(value)) {
			StringBuffer sb = new StringBuffer();
			sb.append(property).append(":");
			sb.append(value);
			sb.append(";");
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 输出一个生成样式属性的文本，如果属性值为<code>null</code>返回空字符串。
	 * 
	 * @param o
	 *            对象。
	 * @param property
	 *            属性名，例如width。
	 * @return 属性文本。例如："width:50px;"
	 * @throws Exception
	 *             当使用JavaBean方式访问对象属性时出现异常。
	 */
	public static String styleProperty(Object o, String property)
			throws Exception {
		return styleProperty(o, property, "");
	}

	/**
	 * 输出一个生成样式属性的文本，如果属性值为指定的escapeValue返回空字符串。
	 * 
	 * @param o
	 *            对象。
	 * @param property
	 *            属性名，例如width。
	 * @param escapeValue
	 *            如果属性值为escapeValue则认为是无效属性。
	 * @return 属性文本。例如："width:50px;"
	 * @throws Exception
	 *             当使用JavaBean方式访问对象属性时出现异常。
	 */
	public static String styleProperty(Object o, String property,
			String escapeValue) throws Exception {
		String valueText = null;
		// Value conversion matches tagProperty(Object, String, String): a Date becomes epoch
		// milliseconds and anything else its toString().
		Object value = PropertyUtils.getSimpleProperty(o, property);
		if (value != null) {
			if ((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).isInstance(value)) {
				valueText = value.toString();
			} else if ((booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass)
					.isInstance(value)) {
				valueText = value.toString();
			} else if ((numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass).isInstance(value)) {
				valueText = value.toString();
			} else if ((dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass).isInstance(value)) {
				valueText = Long.toString(((Date) value).getTime());
			} else {
				valueText = value.toString();
			}
		}
		return styleProperty(property, valueText, escapeValue);
	}

	/**
	 * 生成皮肤样式文件加载标签。
	 * 
	 * @param request
	 *            servlet请求。
	 * @param skin
	 *            皮肤包名字。
	 * @return 标签文本。
	 */
	public static String skinStyleSheetTag(HttpServletRequest request,
			String skin) {
		// Produces two tags for the skin: a stylesheet link to loadStyleSheet.d with the skin as
		// query parameter, and a script tag loading the skin's preferences.js through loadFile.d.
		// For example, context path /app and skin default give the href
		// `/app/dorado/smartweb2.loadStyleSheet.d?skin=default` and the src
		// `/app/dorado/smartweb2.loadFile.d?file=/skins/default/preferences.js`.
		StringBuffer sb = new StringBuffer();
		sb.append("<link rel=\"stylesheet\" type=\"text/css\" ");
		sb.append("href=\"").append(request.getContextPath())
				.append("/dorado/smartweb2.loadStyleSheet.d?");
		sb.append("skin=").append(skin).append("\"></link>\n");
		sb.append("<script language=\"javascript\" ");
		sb.append("src=\"").append(request.getContextPath())
				.append("/dorado/smartweb2.loadFile.d?");
		sb.append("file=/skins/").append(skin).append("/preferences.js\"></script>");
		return sb.toString();
	}

	/**
	 * 生成静态脚本加载标签。
	 * 
	 * @param request
	 *            servlet请求。
	 * @param file
	 *            静态脚本文件相对于SmartWeb库的路径。
	 * @return 静态资源加载标签。
	 */
	public static String javaScriptTag(HttpServletRequest request, String file) {
		// The library root comes from the setting view.smartweb2.libRoot and is joined to the
		// context path and the file with nothing in between. With the default root, context /app
		// and file core.js, the src is `/app/dorado/smartweb2.loadRes.d?res=/core.js`.
		String libRoot = Setting.getString("view.smartweb2.libRoot",
				"/dorado/smartweb2.loadRes.d?res=/");
		StringBuffer sb = new StringBuffer();
		sb.append("<script language=\"javascript\" ");
		sb.append("src=\"").append(request.getContextPath()).append(libRoot).append(file)
				.append("\"></script>");
		return sb.toString();
	}

	/**
	 * 生成SmartWeb皮肤包基础路径。
	 * 
	 * @param request
	 *            servlet请求。
	 * @param skin
	 *            皮肤包名字。如果为空则取配置项view.smartweb2.skin
	 *            指定的皮肤包，默认为default。
	 * @return SmartWeb皮肤包基础路径URL。
	 */
	public static String getSkinRoot(HttpServletRequest request, String skin) {
		// An empty skin falls back to the configured view.smartweb2.skin, or else default. The URL
		// has no trailing slash; for example, context /app gives
		// `/app/dorado/smartweb2.loadFile.d?file=/skins/default`.
		if (StringHelper.isEmpty(skin)) {
			skin = Setting.getString("view.smartweb2.skin", "default");
		}
		StringBuffer sb = new StringBuffer(request.getContextPath());
		sb.append("/dorado/smartweb2.loadFile.d?file=/skins/").append(skin);
		return sb.toString();
	}

	/**
	 * Returns the class attribute with a space on each side, or an empty string only when the
	 * style name is null; an empty style name still yields `class=""`.
	 */
	public static String cssClassName(Placeable control) {
		String styleName = control.getStyle();
		if (styleName != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(" class=\"").append(styleName).append("\" ");
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 生成在定位容器中放置此控件所需要的CSS样式。 包括此控件的top、left属性，同时还包括它的width和height
	 * 属性。。
	 * 
	 * @param control
	 *            控件。
	 * @return CSS样式表达式
	 */
	public static String stylePlacement(Placeable control) throws Exception {
		return stylePlacement(control, null, null);
	}

	/**
	 * 生成在定位容器中放置此控件所需要的CSS样式。 包括此控件的top、left属性，同时还包括它的width和height
	 * 属性。。
	 * 
	 * @param control
	 *            控件。
	 * @param escapeWidth
	 *            如果属性值为escapeWidth则认为是无效的width属性。
	 * @param escapeHeight
	 *            如果属性值为escapeHeight则认为是无效的height属性。
	 * @return CSS样式表达式
	 */
	public static String stylePlacement(Placeable control, String escapeWidth,
			String escapeHeight) throws Exception {
		StringBuffer output = new StringBuffer();

		// Absolute positioning and the left and top declarations appear only when left or top is
		// set, while width and height are always considered. For example, left 10px, top 20px,
		// width 100% with escapeWidth 100%, and height 30px give
		// `position:absolute;left:10px;top:20px;height:30px;`.
		if (control.getLeft() != null || control.getTop() != null) {
			output.append("position:absolute;");

			output.append(HtmlHelper.styleProperty(control, "left"));
			output.append(HtmlHelper.styleProperty(control, "top"));
		}

		output.append(HtmlHelper.styleProperty(control, "width", escapeWidth));
		output.append(HtmlHelper
				.styleProperty(control, "height", escapeHeight));
		return output.toString();
	}
	/**
	 * Loads a class by name and rethrows ClassNotFoundException as NoClassDefFoundError, keeping
	 * the original as cause. Because that is an unchecked error, the property overloads need not
	 * declare it.
	 */
	@SuppressWarnings("rawtypes")
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
