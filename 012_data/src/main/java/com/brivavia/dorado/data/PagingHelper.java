package com.brivavia.dorado.data;

/**
 * 分页辅助器。
 * 
 */
public class PagingHelper {
	private int pageSize = 0;
	private int pageIndex = 1;
	private int totalRow = -1;
	private int fromIndex = 0;
	private int toIndex = 0;
	private int pageCount = 0;

	/**
	 * 构造一个分页辅助器。
	 */
	public PagingHelper() {
	}

	/**
	 * 构造一个分页辅助器并初始化<code>pageSize</code>和<code>pageIndex</code>的值。
	 * @param pageSize 每页的记录数
	 * @param pageIndex 当前页号
	 */
	public PagingHelper(int pageSize, int pageIndex) {
		assignPageSize(pageSize);
		assignPageIndex(pageIndex);
		calculate();
	}
	
	/**
	 * 构造一个分页辅助器并初始化<code>pageSize</code>、<code>pageIndex</code>和<code>totalRow</code>的值。
	 * @param pageSize 每页的记录数
	 * @param pageIndex 当前页号
	 * @param totalRow 数据行数
	 */
	public PagingHelper(int pageSize, int pageIndex, int totalRow) {
		assignPageSize(pageSize);
		assignPageIndex(pageIndex);
		this.totalRow = totalRow;
		calculate();
	}

	/**
	 * Clamps pageIndex to the last page when it starts at or past totalRow. Example: size 10, index
	 * 5, total 23 gives index 3, range 20 to 23 and 3 pages. With totalRow -1 nothing is clamped
	 * and pageCount equals pageIndex.
	 */
	private void calculate() {
		if (totalRow > -1 && pageIndex > 1 && pageSize > 0 && pageSize * (pageIndex - 1) >= totalRow) {
			// With totalRow 0, any index above 1 becomes 1, because (0 - 1) / pageSize is 0 in
			// integer division.
			pageIndex = (totalRow - 1) / pageSize + 1;
		}
		fromIndex = pageSize * (pageIndex - 1);
		toIndex = fromIndex + pageSize;
		if (totalRow > -1 && toIndex > totalRow) {
			toIndex = totalRow;
		}
		if (totalRow > -1) {
			if (totalRow > 0 && pageSize > 0) {
				pageCount = (totalRow - 1) / pageSize + 1;
			} else {
				pageCount = 0;
			}
		} else {
			pageCount = pageIndex;
		}
	}

	/**
	 * Negative sizes become 0 and indexes below 1 become 1 before calculate runs.
	 */
	private void assignPageIndex(int pageIndex) {
		if (pageIndex < 1) {
			pageIndex = 1;
		}
		this.pageIndex = pageIndex;
	}

	private void assignPageSize(int pageSize) {
		if (pageSize < 0) {
			pageSize = 0;
		}
		this.pageSize = pageSize;
	}

	/**
	 * 设置当前页号。
	 * @param pageIndex 页号
	 */
	public void setPageIndex(int pageIndex) {
		assignPageIndex(pageIndex);
		calculate();
	}

	/**
	 * 设置每页的记录数。
	 * @param pageSize 记录数
	 */
	public void setPageSize(int pageSize) {
		assignPageSize(pageSize);
		calculate();
	}

	/**
	 * 设置数据行数。
	 * @param totalRow 数据行数
	 */
	public void setTotalRow(int totalRow) {
		this.totalRow = totalRow;
		calculate();
	}

	/**
	 * 返回当前页号。
	 * @return 当前页号的值
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * 返回每页的记录数。
	 * @return 每页的记录数
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * 返回总的数据行数。
	 * @return 总的数据行数
	 */
	public int getTotalRow() {
		return totalRow;
	}

	/**
	 * 返回当前需要的数据在数据集的开始位置（从0开始计算）。
	 * @return 当前需要的数据在数据集的开始位置
	 */
	public int getFromIndex() {
		return fromIndex;
	}

	/**
	 * 返回当前需要的数据在数据集的结束位置（从0开始计算，不包含该记录）。
	 * @return 当前需要的数据在数据集的结束位置
	 */
	public int getToIndex() {
		return toIndex;
	}

	/**
	 * 返回页码数。
	 * @return 页码数
	 */
	public int getPageCount() {
		return pageCount;
	}

}
