/*
 * Holds a tab control's settings and its ordered set of tab elements, which it builds either
 * through the addTab overloads or, in init, from the child elements of the configuration node.
 * Every route ends in addTab(TabElement), which links the tab back to this TabSet and stores it
 * under its name. Tabs can then be read back by position or by name. The current tab, tab
 * placement and frame flag are plain stored values with defaults set in the constructor.
 */
package com.brivavia.dorado.view.control.tabset;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.PlaceableControl;
import com.brivavia.dorado.view.control.Visible;

/**
 * 包含多个Tab的标签页控件。
 */
public class TabSet extends PlaceableControl implements Visible {

	/**
	 * Tab标签位于容器的顶部边框线上。
	 */
	public static final String TABPLACEMENT_TOP = "top";
	/**
	 * Tab标签位于容器的底部边框线上。
	 */
	public static final String TABPLACEMENT_BOTTOM = "bottom";

	/**
	 * Holds only a tab name; nothing here checks that a tab with this name exists.
	 */
	private String currentTab;
	private String tabPlacement;
	private boolean showFrame;
	/**
	 * Tabs are stored under their names, so getTab(String) finds a tab by the name it had when it
	 * was added.
	 */
	private ObjectCollection tabs = new ObjectList();

	/**
	 * @param viewModel
	 *            视图的配置管理器对象。这个对象包含了整个视图中所有对象的描述信息。
	 * @param id
	 *            控件的标识名称。在视图中是唯一的。
	 */
	public TabSet(ViewModel viewModel, String id) {
		super(viewModel, id);

		// Defaults: fill the whole container, labels on top, frame shown; init or the setters may
		// change them afterwards.
		setWidth("100%");
		setHeight("100%");
		tabPlacement = TABPLACEMENT_TOP;
		showFrame = true;
	}

	/**
	 * 添加一个Tab。
	 * 
	 * @param name
	 *            Tab的名称。
	 * @return 创建好的Tab对象。
	 */
	public TabElement addTab(String name) {
		// The name is used as the label too, so addTab("a") shows the text "a".
		return this.addTab(name, name);
	}

	/**
	 * 添加一个Tab。
	 * 
	 * @param name
	 *            Tab的名称。
	 * @param label
	 *            Tab上显示的文字。
	 * @return 创建好的Tab对象。
	 */
	public TabElement addTab(String name, String label) {
		// This overload always creates a plain Tab; a FrameTab has to be built by the caller and
		// passed to addTab(TabElement).
		TabElement tab = new Tab(name, label);
		this.addTab(tab);
		return tab;
	}

	/**
	 * 添加一个Tab。
	 * 
	 * @param tab
	 *            要添加的Tab对象。
	 */
	public void addTab(TabElement tab) {
		// The back reference is set before the tab goes into the collection, so every tab added
		// through this method knows its owner.
		tab.setTabSet(this);
		tabs.add(tab.getName(), tab);
	}

	/**
	 * 返回该TabSet下包含的Tab总数。
	 */
	public int getTabCount() {
		return tabs.size();
	}

	/**
	 * 返回特定序数的Tab。
	 * 
	 * @param index
	 *            Tab的序数。
	 */
	public TabElement getTab(int index) {
		return (TabElement) tabs.get(index);
	}

	/**
	 * 根据名称返回特定的Tab。
	 * 
	 * @param name
	 *            Tab的名称。
	 */
	public TabElement getTab(String name) {
		return (TabElement) tabs.get(name);
	}

	/**
	 * 返回该TabSet下包含的Tab元素列表。 返回的列表对象为一内部对象，可直接操作或修改，但请不要对其进行序列化操作。
	 */
	public ObjectCollection getTabs() {
		// Adding to this collection directly skips addTab, so such a tab never gets setTabSet
		// called on it.
		return tabs;
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);
		if (node != null) {
			XmlNode[] tabNodes = node.getChildren();
			for (int i = 0; i < tabNodes.length; i++) {
				// build Tab
				XmlNode tabNode = tabNodes[i];
				TabElement tab;
				String name = tabNode.getAttribute("name");
				// Only child elements named "FrameTab" or "Tab" become tabs; any other child
				// element is skipped.
				if ("FrameTab".equals(tabNode.getName())) {
					tab = new FrameTab(name);
				} else if ("Tab".equals(tabNode.getName())) {
					tab = new Tab(name);
				} else {
					continue;
				}
				// The tab is stored under the name taken from its constructor; "name" is passed to
				// loadAttributies together with the remaining attributes.
				this.addTab(tab);

				XmlConfigUtils.loadAttributies(tabNode, tab, context, "name");
			}
		}
	}

	/**
	 * 返回当前被选择活动的Tab名称。
	 * 
	 * @see #setCurrentTab
	 */
	public String getCurrentTab() {
		return currentTab;
	}

	/**
	 * 设置当前被选择活动的Tab名称。
	 * 
	 * @param currentTab
	 *            要设置的Tab名称。
	 * @see #getCurrentTab()
	 */
	public void setCurrentTab(String currentTab) {
		this.currentTab = currentTab;
	}

	/**
	 * 返回Tab标签的位置。
	 */
	public String getTabPlacement() {
		return tabPlacement;
	}

	/**
	 * 设置Tab标签的位置。
	 * <p>
	 * 默认值为TABPLACEMENT_TOP。
	 * </p>
	 * 
	 * @param tabPlacement
	 *            Tab标签的位置，参考TABPLACEMENT_TOP，TABPLACEMENT_BOTTOM。
	 */
	public void setTabPlacement(String tabPlacement) {
		// Any string is accepted; TABPLACEMENT_TOP and TABPLACEMENT_BOTTOM are the two values
		// defined here.
		this.tabPlacement = tabPlacement;
	}

	/**
	 * 返回该TabSet是否生成用于渲染的DIV框。
	 * <p>
	 * 参见 {@link #setShowFrame(boolean)}。
	 * </p>
	 */
	public boolean isShowFrame() {
		return showFrame;
	}

	/**
	 * 设置该TabSet是否生成用于渲染的DIV框。
	 * <p>
	 * 默认值为true。
	 * </p>
	 * 
	 * @param showFrame
	 *            设置该容器是否生成用于渲染的DIV框。
	 */
	public void setShowFrame(boolean showFrame) {
		this.showFrame = showFrame;
	}
}
