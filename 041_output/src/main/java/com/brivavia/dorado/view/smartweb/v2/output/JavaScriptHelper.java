package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.data.ViewDataset;

import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * Static builders for JavaScript snippets that create a component and call setters on a script
 * variable, "__t" unless another name is given.
 */
public final class JavaScriptHelper {
	public static final String JAVASCRIPT_HEADER = "<script language=\"javascript\">\n";
	public static final String JAVASCRIPT_FOOTER = "</script>\n";

	public static final String DEFAULT_VARNAME = "__t";

	private JavaScriptHelper() {
	}

	/**
	 * Joins namespace and id with '$', so "main" and "ds1" give "main$ds1". A null or empty
	 * namespace returns the id unchanged.
	 */
	public static final String getReadId(String namespace, String id) {
		if (StringHelper.isEmpty(namespace)) return id;
		else return new StringBuffer().append(namespace).append('$').append(id).toString();
	}

	/**
	 * Emits varName.setXxx(value); or an empty string when value is null or equals the default.
	 * With no default given, false, zero, time 0 and empty strings count as the default and are
	 * never written.
	 */
	private static String buildSetPropertyScript(String propertyName, Object value, Object defaultValue, String varName) {
		StringBuffer setter = new StringBuffer(propertyName);
		// An empty name would make the capitalisation below index past the end, so it is rejected
		// here.
		if (setter.length() == 0) throw new IllegalArgumentException("Property name can not be empty!");
		// The setter name is "set" plus the name with its first character upper-cased: "visible"
		// becomes "setVisible".
		setter.setCharAt(0, Character.toUpperCase(setter.charAt(0)));
		setter.insert(0, "set");

		StringBuffer script = new StringBuffer();

		if (value instanceof Boolean) {
			Boolean boolValue = (Boolean) value;
			boolean isDefaultValue;
			if (defaultValue != null) {
				isDefaultValue = ObjectUtils.equals(value, defaultValue);
			} else {
				isDefaultValue = (boolValue == false);
			}
			if (!isDefaultValue) {
				script.append(new StringBuffer().append(varName).append(".")
						.append(setter).append("(").append(boolValue).append(");").toString());
			}
		} else if (value instanceof Number) {
			Number numberValue = (Number) value;
			boolean isDefaultValue;
			if (defaultValue != null) {
				isDefaultValue = ObjectUtils.equals(numberValue, defaultValue);
			} else {
				// Only the int part is tested, so 0.5 also counts as the default and is left out.
				isDefaultValue = (numberValue.intValue() == 0);
			}
			if (!isDefaultValue) {
				script.append(new StringBuffer().append(varName).append(".")
						.append(setter).append("(").append(numberValue).append(");").toString());
			}
		} else if (value instanceof Date) {
			Date dateValue = (Date) value;
			boolean isDefaultValue;
			if (defaultValue != null) {
				isDefaultValue = ObjectUtils.equals(dateValue, defaultValue);
			} else {
				isDefaultValue = (dateValue.getTime() == 0);
			}
			if (!isDefaultValue) {
				// Dates are written as milliseconds since the epoch, e.g. __t.setStart(1000);.
				script.append(new StringBuffer().append(varName).append(".")
						.append(setter).append("(").append(dateValue.getTime()).append(");").toString());
			}
		} else if (value != null) {
			String strValue;
			if (value instanceof String) {
				strValue = (String) value;
			} else {
				// Other objects are written through toString().
				strValue = value.toString();
			}

			boolean isDefaultValue;
			if (defaultValue != null) {
				// The default is compared with the string form, so a default that is not a String
				// never matches.
				isDefaultValue = ObjectUtils.equals(strValue, defaultValue);
			} else {
				isDefaultValue = !StringHelper.isNotEmpty(strValue);
			}
			if (!isDefaultValue) {
				// Only this branch quotes and escapes its value; booleans and numbers are written
				// as literals.
				script.append(new StringBuffer().append(varName).append(".")
						.append(setter).append("(\"").append(StringEscapeUtils.escapeJavaScript(strValue)).append("\");").toString());
			}
		}

		return script.toString();
	}

	/**
	 * 生成JavaScript代码，用于设置对象的简单属性。
	 * @param propertyName 属性名称。
	 * @param value 属性值。
	 * @return JavaScript代码。
	 */
	public static final String scirptSetPropertyE(String propertyName, Object value) {
		return buildSetPropertyScript(propertyName, value, null, DEFAULT_VARNAME);
	}

	/**
	 * 生成JavaScript代码，用于设置对象的简单属性。
	 * @param propertyName 属性名称。
	 * @param value 属性值。
	 * @param defaultValue 默认值。
	 * @return JavaScript代码。
	 */
	public static final String scirptSetPropertyE(String propertyName, Object value, Object defaultValue) {
		return buildSetPropertyScript(propertyName, value, defaultValue, DEFAULT_VARNAME);
	}

	/**
	 * 生成JavaScript代码，用于设置对象的简单属性。
	 * @param propertyName 属性名称。
	 * @param value 属性值。
	 * @param defaultValue 默认值。
	 * @param varName 对象的JavaScript变量名称。
	 * @return JavaScript代码。
	 */
	public static final String scirptSetPropertyE(String propertyName, Object value, Object defaultValue, String varName) {
		return buildSetPropertyScript(propertyName, value, defaultValue, varName);
	}

	/**
	 * 设置对象的简单属性。
	 * @param object 需要设置属性的对象。
	 * @param property 属性名称。
	 * @return JavaScript代码。
	 * @throws Exception 如果获取对象属性值时抛出异常。
	 */
	public static final String scirptSetProperty(Object object, String property) throws Exception {
		return scirptSetProperty(object, property, null, DEFAULT_VARNAME);
	}

	/**
	 * 设置对象的简单属性。
	 * @param bean 需要设置属性的对象。
	 * @param property 属性名称。
	 * @param defaultValue 默认值。
	 * @return JavaScript代码。
	 * @throws Exception 如果获取对象属性值时抛出异常。
	 */
	public static final String scirptSetProperty(Object bean, String property, Object defaultValue) throws Exception {
		return scirptSetProperty(bean, property, defaultValue, DEFAULT_VARNAME);
	}

	/**
	 * 设置对象的简单属性。
	 * @param bean 需要设置属性的对象。
	 * @param property 属性名称。
	 * @param defaultValue 默认值。
	 * @param varName 对象的JavaScript变量名称。
	 * @return JavaScript代码。
	 * @throws Exception 如果获取对象属性值时抛出异常。
	 */
	public static final String scirptSetProperty(Object bean, String property, Object defaultValue, String varName) throws Exception {
		// The value is read through the bean's getter, and the same property name gives the
		// generated setter.
		return buildSetPropertyScript(property, PropertyUtils.getSimpleProperty(bean, property), defaultValue, varName);
	}

	/**
	 * 设置组件的dataSet属性。
	 * @param bean 组件对象。
	 * @param property 属性名称。
	 * @return JavaScript代码。
	 * @throws Exception 如果获取对象属性值时抛出异常。
	 */
	public static final String scirptSetDataset(ViewModel viewModel, Object bean, String property) throws Exception {
		return scirptSetDataset(viewModel, bean, property, DEFAULT_VARNAME);
	}

	/**
	 * 设置组件的dataSet属性。
	 * @param bean 组件对象。
	 * @param property 属性名称。
	 * @param varName 对象的JavaScript变量名称。
	 * @return JavaScript代码。
	 * @throws Exception 如果获取对象属性值时抛出异常。
	 */
	public static final String scirptSetDataset(ViewModel viewModel, Object bean, String property, String varName) throws Exception {
		// The property must hold a String, or this cast fails. A null value produces no script.
		String datasetName = (String) PropertyUtils.getSimpleProperty(bean, property);
		if (datasetName != null) {
			ViewDataset dataset = viewModel.getDataset(datasetName);
			// A dataset found in the view model gets its namespace prefix; an unknown name is
			// passed through unchanged.
			if (dataset != null) {
				String namespace = viewModel.getNamespace();
				return buildSetPropertyScript(property, getReadId(namespace, datasetName), null, varName);
			} else {
				return buildSetPropertyScript(property, datasetName, null, varName);
			}
		}
		return "";
	}

	/**
	 * 设置组件中引用控件的属性。
	 * @param bean 组件对象。
	 * @param property 属性名称。
	 * @return JavaScript代码。
	 * @throws Exception 如果获取对象属性值时抛出异常。
	 */
	public static final String scirptSetControl(ViewModel viewModel, Object bean, String property) throws Exception {
		return scirptSetControl(viewModel, bean, property, DEFAULT_VARNAME);
	}

	/**
	 * 设置组件中引用控件的属性。
	 * @param bean 组件对象。
	 * @param property 属性名称。
	 * @param varName 对象的JavaScript变量名称。
	 * @return JavaScript代码。
	 * @throws Exception 如果获取对象属性值时抛出异常。
	 */
	public static final String scirptSetControl(ViewModel viewModel, Object bean, String property, String varName) throws Exception {
		String componentId = (String) PropertyUtils.getSimpleProperty(bean, property);
		if (componentId != null) {
			Control control = viewModel.getControl(componentId);
			// A control found in the view model gets its namespace prefix; an unknown id is passed
			// through unchanged.
			if (control != null) {
				String namespace = viewModel.getNamespace();
				return buildSetPropertyScript(property, getReadId(namespace, componentId), null, varName);
			} else {
				return buildSetPropertyScript(property, componentId, null, varName);
			}
		}
		return "";
	}

	/**
	 * 构造创建组件对象的JavaScript代码。
	 * @param componentType 组件类型。
	 * @param componentId 组件id。
	 * @param viewModelId 组件命名空间。
	 * @return JavaScript代码。
	 */
	public static final String scriptCreateComponent(String componentType, String componentId, String viewModelId) {
		return scriptCreateComponent(componentType, componentId, viewModelId, DEFAULT_VARNAME);
	}

	/**
	 * 构造创建组件对象的JavaScript代码。
	 * @param componentType 组件类型。
	 * @param componentId 组件id。
	 * @param viewModelId 组件所属命名空间。
	 * @param varName 对象的JavaScript变量名称。
	 * @return JavaScript代码。
	 */
	public static final String scriptCreateComponent(String componentType, String componentId, String viewModelId, String varName) {
		return scriptCreateComponent(componentType, componentId, viewModelId, varName, null);
	}

	/**
	 * 构造创建组件对象的JavaScript代码。
	 * @param componentType 组件类型。
	 * @param componentId 组件id。
	 * @param viewModelId 组件命名空间。
	 * @param varName 对象的JavaScript变量名称。
	 * @param args 外部传入的参数对象。
	 * @return JavaScript代码。
	 */
	public static final String scriptCreateComponent(String componentType, String componentId, String viewModelId, String varName, String args) {
		StringBuffer buf = new StringBuffer();
		// Example: type "Button", id "b1" and view model "main" give var __t=$$c("Button", "b1",
		// "main");.
		buf.append(new StringBuffer().append("var ").append(varName).toString());
		buf.append("=$$c(");
		buf.append(new StringBuffer().append("\"").append(componentType).append("\"").toString());
		// A null id is written as a literal null.
		if (componentId != null) {
			buf.append(new StringBuffer().append(", \"").append(componentId).append("\"").toString());
		} else {
			buf.append(", null");
		}
		buf.append(new StringBuffer().append(", \"").append(viewModelId).append("\"").toString());
		// Args, when present, is appended as raw script text for a fourth argument.
		if (args != null) {
			buf.append(new StringBuffer().append(", ").append(args).append(");").toString());
		} else {
			buf.append(");");
		}
		return buf.toString();
	}

	/**
	 * Null and empty input both give an empty string.
	 */
	public static final String escapeJavaScript(String str) {
		if (StringHelper.isNotEmpty(str)) return StringEscapeUtils.escapeJavaScript(str);
		else return "";
	}
}
