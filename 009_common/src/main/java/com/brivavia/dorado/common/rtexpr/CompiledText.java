/*
 * Parses text with embedded ${...} expressions into an ordered list of literal String sections and
 * compiled JEXL Expression sections, then evaluates them against a JexlContext to rebuild a string
 * or a single value. compile builds the sections once; translate and translateObject only read
 * them, so one instance can be evaluated repeatedly. A DoradoContext is first turned into a
 * JexlContext through ExprContextHelper.
 */
package com.brivavia.dorado.common.rtexpr;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.StringHelper;

import java.util.List;
import java.util.Vector;

import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.ExpressionFactory;
import org.apache.commons.jexl.JexlContext;

/**
 * 由多个编译后的表达式片段和文本片段构成的复合文本。
 * <p>
 * 这是一个线程安全的类型。
 * 
 */
public class CompiledText {
	private Vector sections = new Vector();

	/**
	 * 编译函数。
	 * 
	 * @param text
	 *            代码文本
	 */
	public static CompiledText compile(String text) {
		// Empty input compiles to null, which ExprHelper treats as plain text.
		if (StringHelper.isEmpty(text))
			return null;

		CompiledText cp = new CompiledText();
		boolean escapeStart = false;
		boolean expressionStart = false;
		boolean escaping = false;
		// escaped becomes true once an expression or an escaped dollar sign is found; if it stays
		// false the text needs no translation and compile returns null.
		boolean escaped = false;

		try {
			StringBuffer buffer = new StringBuffer();
			char[] cs = text.toCharArray();
			for (int i = 0; i < cs.length; i++) {
				char c = cs[i];
				if (escapeStart) {
					escapeStart = false;
					// Only '$' directly followed by '{' opens an expression; otherwise the held
					// '$' is written back and c is processed normally.
					if (c == '{') {
						expressionStart = true;
						if (buffer.length() > 0)
							cp.addSection(buffer.toString());
						buffer = new StringBuffer();
						continue;
					}
					buffer.append('$');
				}

				if (escaping) {
					escaping = false;
					// A backslash before '$' is dropped and the '$' kept literally; before any
					// other character the backslash stays. Example: 'a\$b' compiles to the single
					// literal section 'a$b'.
					if (c == '$') {
						escaped = true;
					} else {
						buffer.append('\\');
					}
				} else {
					if (c == '\\') {
						escaping = true;
						continue;
					} else if (c == '$') {
						escapeStart = true;
						continue;
					} else if (c == '}' && expressionStart) {
						expressionStart = false;
						escaped = true;
						cp.addSection(ExpressionFactory.createExpression(buffer
								.toString()));
						buffer = new StringBuffer();
						continue;
					}
				}
				buffer.append(c);
			}
			// Flush a trailing '$' or '\' that had no following character.
			if (escapeStart)
				buffer.append('$');
			if (escaping)
				buffer.append('\\');
			// Remaining literal text is kept only when something was translated; text after an
			// unclosed '${' is added here without the '${'.
			if (escaped && buffer.length() > 0)
				cp.addSection(buffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including an invalid expression, makes compile return null.
			escaped = false;
		}
		return (escaped) ? cp : null;
	}

	public void addSection(String section) {
		sections.add(section);
	}

	public void addSection(Expression section) {
		sections.add(section);
	}

	/**
	 * 返回编译后的片段，文本片段为String，表达式片段为Expression。
	 */
	public List getSections() {
		return sections;
	}

	/**
	 * Like translate, but a text that is one single expression gives the expression's own value,
	 * so numbers, booleans and dates keep their type. A failing expression is logged and gives
	 * null.
	 */
	public Object translateObject(JexlContext jc) {
		if (sections.size() == 1 && sections.get(0) instanceof Expression) {
			try {
				return ((Expression) sections.get(0)).evaluate(jc);
			} catch (Exception e) {
				Log.error(e);
				return null;
			}
		}
		return translate(jc);
	}

	/**
	 * 处理编译结果，并将编译结果合并成一个文本。
	 * <p>
	 * 该方法是线程安全的。
	 */
	public String translate(DoradoContext context) {
		return translate(ExprContextHelper.createContext(context));
	}

	/**
	 * 处理编译结果，并将编译结果合并成一个文本。
	 * <p>
	 * 该方法是线程安全的。
	 */
	public String translate(JexlContext jc) {
		StringBuffer buffer = new StringBuffer();
		int len = sections.size();
		for (int i = 0; i < len; i++) {
			Object section = sections.get(i);
			// A failing expression is logged and contributes nothing, as does a null result, so
			// the rest of the text is still produced. Example: 'a${x}b' with x set to 3 gives
			// 'a3b'.
			if (section instanceof Expression) {
				try {
					Object result = ((Expression) section).evaluate(jc);
					if (result != null)
						buffer.append(result);
				} catch (Exception e) {
					Log.error(e);
				}
			} else {
				buffer.append(section);
			}
		}
		return buffer.toString();
	}
}
