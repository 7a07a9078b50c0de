package com.brivavia.dorado.view.smartweb;

import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.view.DefaultViewModel;

/** View model of rpc.view.xml: a method that base RPC calls by name. */
public class RPCTestViewModel extends DefaultViewModel {

	public void echo(ParameterSet parameters, ParameterSet outParameters) {
		outParameters.setString("echo", parameters.getString("text") + "!");
		properties().setInt("calls", properties().getInt("calls") + 1);
	}
}
