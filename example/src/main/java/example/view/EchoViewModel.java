package example.view;

import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.view.DefaultViewModel;

/** View model of the example's rpc.view.xml: a method that base RPC calls by name. */
public class EchoViewModel extends DefaultViewModel {

	public void echo(ParameterSet parameters, ParameterSet outParameters) {
		outParameters.setString("echo", parameters.getString("text") + "!");
		properties().setInt("calls", properties().getInt("calls") + 1);
	}
}
