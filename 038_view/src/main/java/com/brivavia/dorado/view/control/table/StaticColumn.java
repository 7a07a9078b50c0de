package com.brivavia.dorado.view.control.table;

/**
 * Table的只读模式的Column
 */
public class StaticColumn extends DataColumn {

	/**
	 * Both values are stored as given and are null until set.
	 */
	private String valign;

	private String pattern;

	public StaticColumn(String name) {
		super(name);
	}

	/**
	 * 返回该列的数据格式。
	 * 
	 * @return 该列的数据格式
	 */
	public String getPattern() {
		return pattern;
	}

	/**
	 * 返回显示列数据时的垂直对齐方式。
	 * 
	 * @return 显示列数据时的垂直对齐方式。
	 */
	public String getValign() {
		return valign;
	}

	/**
	 * 设置该列的数据格式。
	 * 
	 * @param pattern
	 *            该列的数据格式
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * 设置显示列数据时的垂直对齐方式。
	 * 
	 * @param valign
	 *            显示该列数据时的垂直对齐方式
	 */
	public void setValign(String valign) {
		this.valign = valign;
	}

}
