package com.brivavia.dorado.view.control.tabset;

/**
 * 用于表示以DIV标签内容作为Tab下的子容器的Tab。
 */
public class Tab extends TabElement {
	/**
	 * False by default, while autoScroll and generateInnerDiv below default to true, so a plain
	 * Tab shows scrollbars and an inner DIV unless configured otherwise.
	 */
	private boolean autoCreateDiv;
	private boolean autoScroll = true;
	private boolean generateInnerDiv = true;

	/**
	 * @param name
	 *            与该Tab构造器参数name相同。
	 */
	public Tab(String name) {
		super(name);
	}

	/**
	 * @param name
	 *            与该Tab构造器参数name相同。
	 * @param label
	 *            在Tab上显示的标签内容。
	 * @see #setLabel
	 */
	public Tab(String name, String label) {
		super(name, label);
	}

	/**
	 * 返回是否使框架自动创建含有自身名称的DIV标签。
	 */
	public boolean isAutoCreateDiv() {
		return autoCreateDiv;
	}

	/**
	 * 返回该容器是否自动在不够显示完全所有内容的情况下自动出现滚动条。
	 */
	public boolean isAutoScroll() {
		return autoScroll;
	}

	/**
	 * 返回是否会自动生成内部DIV标签。
	 * <p>
	 * 参考 {@link #setGenerateInnerDiv(boolean)}
	 * </p>
	 */
	public boolean isGenerateInnerDiv() {
		return generateInnerDiv;
	}

	/**
	 * 设置是否使框架自动创建含有自身名称的DIV标签。
	 */
	public void setAutoCreateDiv(boolean autoCreateDiv) {
		this.autoCreateDiv = autoCreateDiv;
	}

	/**
	 * 设置该容器是否自动在不够显示完全所有内容的情况下自动出现滚动条。
	 * <p>
	 * 默认值为true。
	 * </p>
	 */
	public void setAutoScroll(boolean autoScroll) {
		// Plain assignment with no other effect; the default comes from the field initializer.
		this.autoScroll = autoScroll;
	}

	/**
	 * 设置是否会自动生成内部DIV标签。
	 * <p>
	 * 默认值为true。
	 * </p>
	 */
	public void setGenerateInnerDiv(boolean generateInnerDiv) {
		this.generateInnerDiv = generateInnerDiv;
	}

}
