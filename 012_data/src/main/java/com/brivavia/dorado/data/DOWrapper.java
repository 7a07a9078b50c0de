/*
 * Pairs one data object with its DOSet state code. The initial 0 matches STATE_NONE, and the
 * constructor replaces it.
 */
package com.brivavia.dorado.data;

/**
 * 用于描述需要修改或被删除的记录参数，实际上包含的就是一个DO对象
 * 
 */
class DOWrapper {
	private Object o;
	private int state = 0;

	public DOWrapper(Object o, int state) {
		this.o = o;
		this.state = state;
	}

	public Object getDO() {
		return o;
	}

	public void setDO(Object o) {
		this.o = o;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

}
