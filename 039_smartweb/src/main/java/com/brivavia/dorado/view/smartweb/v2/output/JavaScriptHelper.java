/*
 * Builds JavaScript source fragments that a page outputter writes into a script block: a
 * component-creation statement and one statement per property, either as a setter call or as a
 * plain assignment. Every property statement targets a JavaScript variable, __t unless another
 * name is passed, so the declaration from scriptCreateComponent has to come before the statements
 * that use it. Property values are either given directly or read from a bean with PropertyUtils.
 * Dataset or control ids are prefixed with the view model's namespace when the view model knows
 * them. A value equal to its escape value, or to a type-specific default when none is given,
 * yields an empty string instead of a statement.
 */
package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.data.ViewDataset;

import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public final class JavaScriptHelper {
	public static final String JAVASCRIPT_HEADER = "<script language=\"javascript\">\n";
	public static final String JAVASCRIPT_FOOTER = "</script>\n";
	/**
	 * Name of the JavaScript variable used by every overload that takes no varName; the validator
	 * outputters pass "__v" instead.
	 */
	public static final String DEFAULT_VARNAME = "__t";

	private JavaScriptHelper() {
	}

	/**
	 * Joins namespace and id with a dollar sign, e.g. namespace "main" and id "ds1" give
	 * "main$ds1"; an empty namespace returns the id unchanged, so pages without a namespace keep
	 * plain ids.
	 */
	public static String getReadId(String namespace, String id) {
		if (StringHelper.isEmpty(namespace)) return id;
		StringBuffer sb = new StringBuffer(namespace);
		sb.append('$').append(id);
		return sb.toString();
	}

	/**
	 * Turns a property into a setter call on varName, e.g. property "width" with Integer 200 gives
	 * "__t.setWidth(200);". The value's runtime type picks the literal: Boolean and Number as
	 * written, Date as its millisecond time, anything else as a double-quoted, JavaScript-escaped
	 * string of toString(). A null value, or one skipped by the escape rule, yields an empty
	 * string.
	 */
	private static String internalScriptSetProperty(String property,
			Object value, Object escapeValue, String varName) {
		StringBuffer methodSb = new StringBuffer(property);
		if (methodSb.length() == 0) {
			throw new IllegalArgumentException("Property name can not be empty!");
		}
		// Upper-cases only the first character before prefixing "set", so "autoDropDown" becomes
		// "setAutoDropDown" and the rest of the name keeps its case.
		methodSb.setCharAt(0, Character.toUpperCase(methodSb.charAt(0)));
		methodSb.insert(0, "set");
		StringBuffer script = new StringBuffer();
		if (value instanceof Boolean) {
			Boolean b = (Boolean) value;
			boolean escape;
			// With an explicit escape value only an equal value is skipped, so passing
			// Boolean.TRUE writes false but omits true; without one, false is the skipped default.
			if (escapeValue != null) {
				escape = ObjectUtils.equals(value, escapeValue);
			} else {
				escape = !b.booleanValue();
			}
			if (!escape) {
				script.append(varName).append(".").append(methodSb)
						.append("(").append(String.valueOf(b)).append(");");
			}
		} else if (value instanceof Number) {
			Number n = (Number) value;
			boolean escape;
			if (escapeValue != null) {
				escape = ObjectUtils.equals(n, escapeValue);
			} else {
				// The default skip compares intValue, so any number that truncates to 0, such as
				// 0.4, is omitted as well.
				escape = (n.intValue() == 0);
			}
			if (!escape) {
				script.append(varName).append(".").append(methodSb)
						.append("(").append(String.valueOf(n)).append(");");
			}
		} else if (value instanceof Date) {
			Date date = (Date) value;
			boolean escape;
			if (escapeValue != null) {
				escape = ObjectUtils.equals(date, escapeValue);
			} else {
				// The default skip is the epoch instant, time 0.
				escape = (date.getTime() == 0);
			}
			if (!escape) {
				// Dates go out as milliseconds since the epoch, not as a Date object.
				script.append(varName).append(".").append(methodSb)
						.append("(").append(String.valueOf(date.getTime()))
						.append(");");
			}
		} else if (value != null) {
			String v;
			if (value instanceof String) {
				v = (String) value;
			} else {
				// Non-string values are written through toString(); an explicit escape value is
				// compared with that string, so it must itself be a String to match.
				v = value.toString();
			}
			boolean escape;
			if (escapeValue != null) {
				escape = ObjectUtils.equals(v, escapeValue);
			} else {
				// Without an escape value, an empty string is skipped.
				escape = !StringHelper.isNotEmpty(v);
			}
			if (!escape) {
				// escapeJavaScript keeps quotes and backslashes in the value from ending the
				// string literal early.
				script.append(varName).append(".").append(methodSb)
						.append("(\"").append(StringEscapeUtils.escapeJavaScript(v))
						.append("\");");
			}
		}
		if (script != null) {
			return script.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Same type dispatch and skip rules as internalScriptSetProperty, but emits a direct
	 * assignment using the property name as given, e.g. "__t.width=200;"; a null or empty property
	 * name throws IllegalArgumentException.
	 */
	private static String internalScriptProperty(String property,
			Object value, Object escapeValue, String varName) {
		if (StringUtils.isEmpty(property)) {
			throw new IllegalArgumentException("Property name can not be empty!");
		}
		StringBuffer script = new StringBuffer();
		if (value instanceof Boolean) {
			Boolean b = (Boolean) value;
			boolean escape;
			if (escapeValue != null) {
				escape = ObjectUtils.equals(value, escapeValue);
			} else {
				escape = !b.booleanValue();
			}
			if (!escape) {
				script.append(varName).append(".").append(property)
						.append("=").append(String.valueOf(b)).append(";");
			}
		} else if (value instanceof Number) {
			Number n = (Number) value;
			boolean escape;
			if (escapeValue != null) {
				escape = ObjectUtils.equals(n, escapeValue);
			} else {
				escape = (n.intValue() == 0);
			}
			if (!escape) {
				script.append(varName).append(".").append(property)
						.append("=").append(String.valueOf(n)).append(";");
			}
		} else if (value instanceof Date) {
			Date date = (Date) value;
			boolean escape;
			if (escapeValue != null) {
				escape = ObjectUtils.equals(date, escapeValue);
			} else {
				escape = (date.getTime() == 0);
			}
			if (!escape) {
				script.append(varName).append(".").append(property)
						.append("=").append(String.valueOf(date.getTime()))
						.append(";");
			}
		} else if (value != null) {
			String v;
			if (value instanceof String) {
				v = (String) value;
			} else {
				v = value.toString();
			}
			boolean escape;
			if (escapeValue != null) {
				escape = ObjectUtils.equals(v, escapeValue);
			} else {
				escape = !StringHelper.isNotEmpty(v);
			}
			if (!escape) {
				script.append(varName).append(".").append(property)
						.append("=\"").append(StringEscapeUtils.escapeJavaScript(v))
						.append("\";");
			}
		}
		if (script != null) {
			return script.toString();
		} else {
			return "";
		}
	}

	/**
	 * Takes the value directly instead of reading it from a bean; used when the value is not a
	 * bean property.
	 */
	public static String scirptSetPropertyE(String property, Object value, Object escapeValue) {
		return internalScriptSetProperty(property, value, escapeValue, DEFAULT_VARNAME);
	}
	
	public static String scirptSetPropertyE(String property, Object value) {
		return internalScriptSetProperty(property, value, null, DEFAULT_VARNAME);
	}
	
	public static String scirptSetPropertyE(String property, Object value, Object escapeValue, String varName) {
		return internalScriptSetProperty(property, value, escapeValue, varName);
	}

	public static String scirptSetProperty(Object o, String property) throws Exception {
		return scirptSetProperty(o, property, null, DEFAULT_VARNAME);
	}

	public static String scirptSetProperty(Object o, String property, Object escapeValue) throws Exception {
		return scirptSetProperty(o, property, escapeValue, DEFAULT_VARNAME);
	}

	/**
	 * Reads the property through its simple getter with PropertyUtils and writes it as a setter
	 * call; exceptions from the read propagate to the caller.
	 */
	public static String scirptSetProperty(Object o, String property, Object escapeValue, String varName) throws Exception {
		Object value = PropertyUtils.getSimpleProperty(o, property);
		return internalScriptSetProperty(property, value, escapeValue, varName);
	}

	public static String scirptSetDataset(ViewModel viewModel, Object o, String property) throws Exception {
		return scirptSetDataset(viewModel, o, property, DEFAULT_VARNAME);
	}
	
	/**
	 * The property must hold a String id; a null id yields an empty string. If the view model has
	 * a dataset with that id, the emitted value is the namespaced id from getReadId; otherwise the
	 * raw id is written, so references to unknown datasets pass through unchanged.
	 */
	public static String scirptSetDataset(ViewModel viewModel, Object o, String property, String varName) throws Exception {
		String id = (String) PropertyUtils.getSimpleProperty(o, property);
		if (id != null) {
			ViewDataset dataset = viewModel.getDataset(id);
			if (dataset != null) {
				String namespace = viewModel.getNamespace();
				String realId = getReadId(namespace, id);
				return internalScriptSetProperty(property, realId, null, varName);
			} else {
				return internalScriptSetProperty(property, id, null, varName);
			}
		} else {
			return "";
		}
	}

	public static String scirptSetControl(ViewModel viewModel, Object o, String property) throws Exception {
		return scirptSetControl(viewModel, o, property, DEFAULT_VARNAME);
	}
	
	/**
	 * Same lookup as scirptSetDataset but against the view model's controls, e.g. property "menu"
	 * holding "m1" in namespace "main" gives __t.setMenu("main$m1");.
	 */
	public static String scirptSetControl(ViewModel viewModel, Object o, String property, String varName) throws Exception {
		String id = (String) PropertyUtils.getSimpleProperty(o, property);
		if (id != null) {
			Control control = viewModel.getControl(id);
			if (control != null) {
				String namespace = viewModel.getNamespace();
				String realId = getReadId(namespace, id);
				return internalScriptSetProperty(property, realId, null, varName);
			} else {
				return internalScriptSetProperty(property, id, null, varName);
			}
		} else {
			return "";
		}
	}

	public static String scriptCreateComponent(String type, String namespace, String id){
		return scriptCreateComponent(type, namespace, id, DEFAULT_VARNAME);
	}

	public static String scriptCreateComponent(String type, String namespace, String id, String varName){
		return scriptCreateComponent(type, namespace, id, varName, null);
	}
	
	/**
	 * Produces e.g. var __t=$$c("Label", "main", "l1"); a null namespace is written as the
	 * JavaScript literal null, and extParams, when present, is inserted verbatim as further
	 * arguments.
	 */
	public static String scriptCreateComponent(String type, String namespace, String id, String varName, String extParams){
		StringBuffer output = new StringBuffer();
		output.append("var ").append(varName);
		output.append("=$$c(");
		output.append("\"").append(type).append("\"");
		if (namespace != null) {
			output.append(", \"").append(namespace).append("\"");
		} else {
			output.append(", null");
		}
		output.append(", \"").append(id).append("\"");
		if (extParams != null) {
			output.append(", ").append(extParams).append(");");
		} else {
			output.append(");");
		}
		return output.toString();
	}

	public static String scirptProperty(Object o, String property) throws Exception {
		return scirptProperty(o, property, null, DEFAULT_VARNAME);
	}

	public static String scirptProperty(Object o, String property, Object escapeValue) throws Exception {
		return scirptProperty(o, property, escapeValue, DEFAULT_VARNAME);
	}

	/**
	 * Assignment form of scirptSetProperty: the same bean read and the same skip rules.
	 */
	public static String scirptProperty(Object o, String property, Object escapeValue, String varName) throws Exception {
		Object value = PropertyUtils.getSimpleProperty(o, property);
		return internalScriptProperty(property, value, escapeValue, varName);
	}

	public static String scirptDataset(ViewModel viewModel, Object o, String property) throws Exception {
		return scirptDataset(viewModel, o, property, DEFAULT_VARNAME);
	}
	
	/**
	 * Assignment form of scirptSetDataset: the namespaced id when the dataset exists, the raw id
	 * otherwise, and an empty string for a null id.
	 */
	public static String scirptDataset(ViewModel viewModel, Object o, String property, String varName) throws Exception {
		String id = (String) PropertyUtils.getSimpleProperty(o, property);
		if (id != null) {
			ViewDataset dataset = viewModel.getDataset(id);
			if (dataset != null) {
				String namespace = viewModel.getNamespace();
				String realId = getReadId(namespace, id);
				return internalScriptProperty(property, realId, null, varName);
			} else {
				return internalScriptProperty(property, id, null, varName);
			}
		} else {
			return "";
		}
	}

	public static String scirptControl(ViewModel viewModel, Object o, String property) throws Exception {
		return scirptControl(viewModel, o, property, DEFAULT_VARNAME);
	}
	
	/**
	 * Assignment form of scirptSetControl, with the same control lookup and null handling.
	 */
	public static String scirptControl(ViewModel viewModel, Object o, String property, String varName) throws Exception {
		String id = (String) PropertyUtils.getSimpleProperty(o, property);
		if (id != null) {
			Control control = viewModel.getControl(id);
			if (control != null) {
				String namespace = viewModel.getNamespace();
				String realId = getReadId(namespace, id);
				return internalScriptProperty(property, realId, null, varName);
			} else {
				return internalScriptProperty(property, id, null, varName);
			}
		} else {
			return "";
		}
	}

	/**
	 * Input that StringHelper.isNotEmpty rejects gives an empty string; anything else is escaped
	 * for use inside a JavaScript string literal.
	 */
	public static String escapeJavaScript(String script) {
		if (StringHelper.isNotEmpty(script)) {
			return StringEscapeUtils.escapeJavaScript(script);
		} else {
			return "";
		}
	}
}
