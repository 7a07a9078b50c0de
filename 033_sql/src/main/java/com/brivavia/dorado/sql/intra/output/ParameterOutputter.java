/*
 * Writes a JavaScript function as the JSON value of a virtual property of a SqlReference. The
 * function body starts with script text loaded once per instance from the classpath resource
 * parameter_func.js beside this class. It then declares arrays of the parameter column names and
 * keys, binds the current entity, and returns p(entity, names, keys). Nothing is written unless
 * both arrays are non-empty.
 */
package com.brivavia.dorado.sql.intra.output;

import com.brivavia.dorado.sql.exception.NestSqlException;
import com.brivavia.dorado.sql.iapi.model.SqlReference;
import com.brivavia.dorado.view.output.JsonBuilder;
import com.brivavia.dorado.view.output.OutputContext;
import com.brivavia.dorado.view.output.VirtualPropertyOutputter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringUtils;

/**
 * <init function="p">Parameter函数</init>.
 */
public class ParameterOutputter implements VirtualPropertyOutputter {
	/**
	 * Loaded while the outputter is constructed, so a read failure, rethrown as NestSqlException,
	 * makes construction fail.
	 */
	private String parameter_func = readParameterFunc();

	@Override
	public void output(Object object, String property, OutputContext context) throws Exception {
		SqlReference reference = (SqlReference) object;
		
		String[] parameterColumns = reference.getParameterColumns();
		String[] parameterKeys = reference.getParameterKeys();
		// The key and value are written only when both arrays are non-empty; otherwise the
		// property is left out of the JSON entirely.
		if (parameterColumns.length > 0 && parameterKeys.length > 0) {
			JsonBuilder json = context.getJsonBuilder();
			json.key(property);
			json.beginValue();

			String code = getParameterCode(parameterColumns,
					parameterKeys);

			// The code goes straight to the writer between beginValue and endValue, so it appears
			// as raw script rather than as a quoted JSON string.
			json.getWriter().append(code);

			json.endValue();
		}
	}

	private String getParameterCode(String[] parameterColumns,
			String[] parameterKeys) {
		StringBuffer buffer = new StringBuffer(100);
		buffer.append("function(){");
		buffer.append(this.parameter_func).append("\n");

		String[] copyColumns = new String[parameterColumns.length];
		for (int i = 0; i < parameterColumns.length; i++) {
			String column = parameterColumns[i];
			// Each name is wrapped in single quotes exactly as given; for example, columns [id,
			// name] become var names = ['id','name'].
			copyColumns[i] = "'" + column + "'";
		}
		buffer.append("var names = [")
				.append(StringUtils.join(copyColumns, ','))
				.append("]").append("\n");

		String[] copyKeys = new String[parameterKeys.length];
		for (int i = 0; i < parameterKeys.length; i++) {
			String key = parameterKeys[i];
			copyKeys[i] = "'" + key + "'";
		}
		buffer.append("var keys = [")
				.append(StringUtils.join(copyKeys, ','))
				.append("]").append("\n");

		buffer.append("var entity = this;\n");

		buffer.append("return p(entity, names, keys);");
		buffer.append('}');

		return buffer.toString();
	}

	private String readParameterFunc() {
		InputStream is = this.getClass().getResourceAsStream(
				"parameter_func.js");
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(is, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new NestSqlException(e);
		}

		try {
			StringBuffer buffer = new StringBuffer(100);
			int c;
			// Reads one character at a time until end of stream; the reader is closed in finally,
			// and errors from closing are ignored.
			while ((c = reader.read()) != -1) {
				buffer.append((char) c);
			}
			String parameter_func = buffer.toString();
			return parameter_func;
		} catch (IOException e) {
			throw new NestSqlException(e);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}
}
