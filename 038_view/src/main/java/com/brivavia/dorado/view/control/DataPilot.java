/*
 * Record-navigation bar bound to a dataset, holding one display-mode string per button and two
 * confirmation flags. The constants VISIBLE, HIDDEN and AUTO name the modes, but the setters
 * accept any string. By default every move button and the append, delete, post and cancel buttons
 * are visible, the page buttons are AUTO, insert is hidden, and both delete and cancel ask for
 * confirmation.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.ViewModel;

/**
 * 数据导航条构件。
 */
public class DataPilot extends PlaceableDataControl implements Visible {
	/**
	 * Stored as plain strings; nothing in this class checks that a value is one of these three.
	 */
	public static final String VISIBLE = "visible";
	public static final String HIDDEN = "hidden";
	public static final String AUTO = "auto";

	private String buttonMoveFirst = VISIBLE;
	private String buttonMovePrev = VISIBLE;
	private String buttonMoveNext = VISIBLE;
	private String buttonMoveLast = VISIBLE;

	/**
	 * Left unset here; the constructor gives them AUTO, unlike the move buttons, which are
	 * initialised in their declarations.
	 */
	private String buttonPrevPage;
	private String buttonNextPage;

	private String buttonInsert;
	private String buttonAppend = VISIBLE;
	private String buttonDelete = VISIBLE;
	private String buttonPost = VISIBLE;
	private String buttonCancel = VISIBLE;

	/**
	 * Both are set to true in the constructor rather than here.
	 */
	private boolean confirmDelete;
	private boolean confirmCancel;

	public DataPilot(ViewModel viewModel, String id) {
		super(viewModel, id);
		buttonPrevPage = AUTO;
		buttonNextPage = AUTO;
		// Insert starts hidden, so unless it is configured only the append button adds records.
		buttonInsert = HIDDEN;
		confirmDelete = true;
		confirmCancel = true;
	}

	/**
	 * 移到第一条记录按钮的显示方式。
	 */
	public String getButtonMoveFirst() {
		return buttonMoveFirst;
	}

	public void setButtonMoveFirst(String buttonMoveFirst) {
		this.buttonMoveFirst = buttonMoveFirst;
	}

	/**
	 * 移到上一条记录按钮的显示方式。
	 */
	public String getButtonMovePrev() {
		return buttonMovePrev;
	}

	public void setButtonMovePrev(String buttonMovePrev) {
		this.buttonMovePrev = buttonMovePrev;
	}

	/**
	 * 移到下一条记录按钮的显示方式。
	 */
	public String getButtonMoveNext() {
		return buttonMoveNext;
	}

	public void setButtonMoveNext(String buttonMoveNext) {
		this.buttonMoveNext = buttonMoveNext;
	}

	/**
	 * 移到最后一条记录按钮的显示方式。
	 */
	public String getButtonMoveLast() {
		return buttonMoveLast;
	}

	public void setButtonMoveLast(String buttonMoveLast) {
		this.buttonMoveLast = buttonMoveLast;
	}

	
	/**
	 * 是否定义翻前页按钮。
	 */
	public String getButtonPrevPage() {
		// Despite the description, the value is one of the mode strings and is AUTO by default.
		return buttonPrevPage;
	}

	public void setButtonPrevPage(String buttonPrevPage) {
		this.buttonPrevPage = buttonPrevPage;
	}

	/**
	 * 是否定义翻后页按钮。
	 */
	public String getButtonNextPage() {
		return buttonNextPage;
	}

	public void setButtonNextPage(String buttonNextPage) {
		this.buttonNextPage = buttonNextPage;
	}

	/**
	 * 是否定义插入记录（在当前记录的前面）按钮。
	 */
	public String getButtonInsert() {
		return buttonInsert;
	}

	public void setButtonInsert(String buttonInsert) {
		this.buttonInsert = buttonInsert;
	}

	/**
	 * 是否定义附加记录按钮（在数据集的最后面）。
	 */
	public String getButtonAppend() {
		return buttonAppend;
	}

	public void setButtonAppend(String buttonAppend) {
		this.buttonAppend = buttonAppend;
	}

	/**
	 * 是否定义删除当前记录按钮。
	 */
	public String getButtonDelete() {
		return buttonDelete;
	}

	public void setButtonDelete(String buttonDelete) {
		this.buttonDelete = buttonDelete;
	}

	/**
	 * 是否定义数据集修改生效按钮。
	 */
	public String getButtonPost() {
		return buttonPost;
	}

	public void setButtonPost(String buttonPost) {
		this.buttonPost = buttonPost;
	}

	/**
	 * 是否定义数据集修改取消按钮。
	 */
	public String getButtonCancel() {
		return buttonCancel;
	}

	public void setButtonCancel(String buttonCancel) {
		this.buttonCancel = buttonCancel;
	}

	/**
	 * 用户点击删除按钮时，是否询问用户确认删除。
	 */
	public boolean isConfirmDelete() {
		return confirmDelete;
	}

	public void setConfirmDelete(boolean confirmDelete) {
		this.confirmDelete = confirmDelete;
	}

	/**
	 * 用户点击取消按钮时，是否询问用户确认取消。
	 */
	public boolean isConfirmCancel() {
		return confirmCancel;
	}

	public void setConfirmCancel(boolean confirmCancel) {
		this.confirmCancel = confirmCancel;
	}

}
