/*
 * Concatenates the child parts' SQL, skipping empty results and emitting an a-typed child's text
 * only between two non-empty children; the result is parenthesized when several children were
 * joined and a() is positive.
 */
package com.brivavia.dorado.data.db.dialect;

import com.brivavia.dorado.data.db.AutoSqlDataset;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合SQL片段 <br>
 * 该片段由若干SQL子片段组成，当SQL子片段返回一个空的SQL字符串时，该片段将被忽略。
 */
final class CompositeSqlPart extends b {
	private List parts;

	/**
	 * 创建一个组合SQL片段。
	 * @param dialect 方言类
	 * @param dataset 主数据集
	 * @param spaceNumInBorder 片段边界处需要保留的空格数
	 */
	public CompositeSqlPart(DefaultDialect dialect, AutoSqlDataset dataset, int spaceNumInBorder) {
		super(dialect, dataset);
		a(spaceNumInBorder * 2);
		this.parts = new ArrayList();
	}
	
	public CompositeSqlPart(DefaultDialect dialect, AutoSqlDataset dataset, int spaceNumInBorder, List parts) {
		super(dialect, dataset);
		a(spaceNumInBorder * 2);
		setParts(parts);
	}

	public final List getParts() {
		return parts;
	}
	
	public final void setParts(List parts) {
		this.parts = parts;
	}

	public final StringBuffer a(SqlGenerationContext context) {
		StringBuffer result = new StringBuffer();
		StringBuffer refBuffer = null; // 用于存放void子SQL片段的顺序参考
		int nonVoidPaertNumToAppended = 0;  // 当前的非空SQL子片段的数目。
		
		int size = parts.size();
		for (int i = 0; i < size; i++) {			
			b part = (b) parts.get(i);
			StringBuffer anotherBuffer = part.a(context);
			if (part instanceof a) { // void子SQL片段
				if (result.length() > 0) {
					// Only text following non-empty output is kept pending, and a later one
					// overwrites it, so parts [X, s1, s2, Y] yield X s2 Y.
					refBuffer = anotherBuffer;
				}
			}
			else if (anotherBuffer.length() > 0) { // 非void子SQL片段				
				if (refBuffer != null) {
					result.append(refBuffer);
					refBuffer = null;
					// Counts the a-typed texts actually emitted, so it is positive only when two
					// or more children were joined.
					nonVoidPaertNumToAppended++;
				}
				result.append(anotherBuffer);
			}
		}
		// For example, parts [X, s, Y] give "(X s Y)", but if Y renders empty the result is just
		// "X", unwrapped.
		if (a() > 0 && result.length() > 0 && nonVoidPaertNumToAppended > 0) {
			result.insert(0, '(');
			result.append(')');
		}
		return result;
	}
}
