/*
 * Base for view commands. On top of the control setup it inherits, it holds a disabled flag and a
 * ParameterSet that init fills from the XML node's Parameters child.
 */
package com.brivavia.dorado.view.control.command;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.control.AbstractControl;

public abstract class Command extends AbstractControl {
	private boolean disabled;
	/**
	 * Created with the command and never reassigned, so parameters() always returns this same
	 * instance, which is the one init fills and callers can change.
	 */
	private ParameterSet parameters = new ParameterSet();

	public Command(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);
		if (node != null) {
			ParameterSet ps = this.parameters();

			XmlNode[] paramNodes = null;
			// A missing Parameters child leaves paramNodes null and the loop is skipped, so the
			// set keeps whatever it already held.
			XmlNode paramsNode = node.getChild("Parameters");
			if (paramsNode != null) {
				paramNodes = paramsNode.getChildren();
			}

			if (paramNodes != null) {
				for (int i = 0; i < paramNodes.length; i++) {
					XmlNode paramNode = paramNodes[i];
					String name = XmlConfigUtils.getNodeAttribute(paramNode, "name", context);
					// The data type is recorded for every entry, even one with no value. For
					// example name="id" dataType="int" value="" declares the type of id without
					// setting a string for it.
					ps.setDataType(name, XmlConfigUtils.getNodeAttribute(paramNode, "dataType", context));
					String value = XmlConfigUtils.getNodeAttribute(paramNode, "value", context);
					if (StringHelper.isNotEmpty(value) && value != null) {
						ps.setString(name, value);
					}
				}
			}
		}
	}

	public ParameterSet parameters() {
		return this.parameters;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
