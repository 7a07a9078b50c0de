/*
 * A command that holds an ordered list of command ids. init reads them from the XML children after
 * the inherited parameter handling, and addCommand can append more later.
 */
package com.brivavia.dorado.view.control.command;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class CommandQueue extends Command {
	/**
	 * Plain list of command id strings in the order added. getCommands returns this list itself,
	 * so changes made through it show up here.
	 */
	private List _commands = new ArrayList();

	public CommandQueue(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	@Override
	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);
		if (node != null) {
			// Every child node except Parameters and Events adds one entry from its "command"
			// attribute. Duplicates are kept.
			XmlNode[] nodes = node.getChildren();
			for (int i = 0; i < nodes.length; i++) {
				XmlNode cmdNode = nodes[i];
				// Parameters is already read by Command.init, and both Parameters and Events are
				// skipped so neither becomes a queue entry. A child with any other name adds one.
				if ("Parameters".equals(cmdNode.getName())
						|| "Events".equals(cmdNode.getName()))
					continue;

				String cmdId = cmdNode.getAttribute("command");
				this.addCommand(cmdId);
			}
		}
	}

	public void addCommand(String commandId) {
		this._commands.add(commandId);
	}

	public List getCommands() {
		return this._commands;
	}
}
