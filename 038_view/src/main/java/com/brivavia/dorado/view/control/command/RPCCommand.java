/*
 * A command that carries the settings for a remote procedure call: the service address, the method
 * to call, whether to show a loading tip and whether the call is asynchronous. Only the
 * constructor sets defaults, and the rest are plain properties.
 */
package com.brivavia.dorado.view.control.command;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.view.ViewModel;

/**
 * 通过远程过程调用（RPC）的方式发送请求的命令。
 *
 */
public class RPCCommand extends Command {
	private String action;
	private String method;
	private boolean showLoadingTip;
	private boolean async;

	/**
	 * 构造方法
	 *
	 * @param viewModel 隶属的视图模型
	 * @param id        控件在视图模型中的标识
	 */
	public RPCCommand(ViewModel viewModel, String id) {
		super(viewModel, id);
		// Reads the view.defaultRPCService setting, passing an address built from the view model's
		// client type. For example, client type X gives "/dorado/X.RPC.d".
		action = Setting.getString("view.defaultRPCService", "/dorado/"
				+ viewModel.getClientType() + ".RPC.d");
		// The loading tip is on by default, while async keeps the Java default of false.
		showLoadingTip = true;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public boolean isShowLoadingTip() {
		return showLoadingTip;
	}

	public void setShowLoadingTip(boolean showLoadingTip) {
		this.showLoadingTip = showLoadingTip;
	}

	public boolean isAsync() {
		return async;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}
}
