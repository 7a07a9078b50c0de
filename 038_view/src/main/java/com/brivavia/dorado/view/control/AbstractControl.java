/*
 * Base for server-side controls. It holds the owning ViewModel and the id, fills bean properties
 * from a control's XML node, and keeps event handlers in a lazily created map keyed by handler
 * name. init is the configuration step, and applyRoleConfig runs role-specific JEXL expressions
 * against the control. Subclasses such as Calendar and Menu extend init and call this version for
 * the shared part.
 */
package com.brivavia.dorado.view.control;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.EventHandler;
import com.brivavia.dorado.view.ViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.ExpressionFactory;
import org.apache.commons.jexl.JexlContext;
import org.apache.commons.jexl.JexlHelper;

public abstract class AbstractControl implements Control {
	protected ViewModel viewModel;

	protected String id;
	private Map _eventHandlers;

	private boolean ignored;
	private String tag;

	public AbstractControl(ViewModel viewModel, String id) {
		this.viewModel = viewModel;
		this.id = id;
	}

	public ViewModel getViewModel() {
		return viewModel;
	}

	public String getId() {
		return id;
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		if (node != null) {
			// "id" is excluded, so the id given to the constructor is kept.
			XmlConfigUtils.loadAttributies(node, this, context, new String[] { "id" });

			XmlNode[] eventNodes = null;
			XmlNode eventsNode = node.getChild("Events");
			if (eventsNode != null)
				eventNodes = eventsNode.getChildren();

			if (eventNodes != null) {
				// Each child of "Events" becomes an EventHandler named by its "name" attribute; a
				// repeated name replaces the earlier handler in the map.
				for (int i = 0; i < eventNodes.length; i++) {
					XmlNode eventNode = eventNodes[i];
					String script = XmlConfigUtils.getNodeContent(eventNode,
							context);
					EventHandler event = new EventHandler(eventNode
							.getAttribute("name"), script);

					this.addEventHandler(event);
				}
			}
		}
	}

	public void applyRoleConfig() throws Exception {
		// The view model supplies the expressions for this control; a null or empty list returns
		// before any JEXL context is built.
		List expressions = this.viewModel.getRoleConfigs(this);
		if (expressions == null)
			return;

		int count = expressions.size();
		if (count == 0)
			return;

		JexlContext ctx = JexlHelper.createContext();
		Map controls = new HashMap();
		// The control is the only variable in the context and is bound under its own id, so an
		// expression refers to it by that id.
		controls.put(this.id, this);
		ctx.setVars(controls);

		for (int i = 0; i < count; i++) {
			String expression = (String) expressions.get(i);
			Expression el = ExpressionFactory.createExpression(expression);
			// The result is discarded, so only an expression's effects on the control matter.
			el.evaluate(ctx);
		}
	}

	public boolean isIgnored() {
		return ignored;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public void addEventHandler(EventHandler event) {
		eventHandlers().put(event.getName(), event);
	}

	public EventHandler getEventHandler(String name) {
		return (EventHandler) eventHandlers().get(name);
	}

	public void removeEventHandler(String name) {
		eventHandlers().remove(name);
	}

	public Map eventHandlers() {
		// Created on first use, so controls without events never allocate a map.
		if (_eventHandlers == null)
			_eventHandlers = new HashMap();
		return _eventHandlers;
	}
}
