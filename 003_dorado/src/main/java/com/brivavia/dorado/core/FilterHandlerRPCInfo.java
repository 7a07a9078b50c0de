/*
 * Holds two request flags: whether a call is an RPC and whether it came from an agent. Both are
 * false until set.
 */
package com.brivavia.dorado.core;

public class FilterHandlerRPCInfo {

	private boolean _isRPC;

	private boolean _isFromAgent;

	public void setRPC(boolean isRPC) {
		this._isRPC = isRPC;
	}

	public void setFromAgent(boolean isFromAgent) {
		this._isFromAgent = isFromAgent;
	}

	public boolean isRPC() {
		return _isRPC;
	}

	public boolean isFromAgent() {
		return _isFromAgent;
	}

}
