/*
 * Builds the per-component settings of one role from its XML node, merging in the nodes of the
 * roles named in its comma-separated template attribute. Templates are merged before the role's
 * own el elements, so their expressions come first. Each non-empty el expression is filed under
 * the component name before its first dot, and getComponentConfig returns all expressions for that
 * component in merge order, or null if there are none.
 */
package com.brivavia.dorado.view.role;

import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

/**
 * 对应某一个角色的配置信息。
 * 
 */
public class RoleConfig {
	/**
	 * Maps a component name to a Vector of expression strings and is filled only while the
	 * constructor runs.
	 */
	private Map componentConfigs = new Hashtable();

	public RoleConfig(RolesConfig rolesConfig, XmlNode roleNode) {
		List roleNodes = new ArrayList();
		XmlConfigUtils.compileExprs(roleNode);
		addRoleNodes(rolesConfig, roleNode, roleNodes);
	}

	private void addRoleNodes(RolesConfig rolesConfig, XmlNode roleNode,
			List roleNodes) {
		roleNodes.add(roleNode);

		// 递归合并模板角色，已处理过的节点不再重复处理
		String templates = roleNode.getAttribute("template");
		if (StringHelper.isNotEmpty(templates)) {
			String[] templateArray = StringUtils.split(templates, ',');
			for (int i = 0; i < templateArray.length; i++) {
				String templateName = templateArray[i];
				if (StringHelper.isNotEmpty(templateName)) {
					XmlNode node = rolesConfig.getRoleNode(templateName);
					// The visited check stops cycles, such as A listing B as a template while B
					// lists A, and merges a role that is reached by two paths only once.
					if (node != null && roleNodes.indexOf(node) < 0) {
						addRoleNodes(rolesConfig, node, roleNodes);
					}
				}
			}
		}

		XmlNode[] nodes = roleNode.getNodesByXPath("el");
		for (int i = 0; i < nodes.length; i++) {
			XmlNode elNode = nodes[i];
			String expr = elNode.getContent();
			if (StringHelper.isNotEmpty(expr)) {
				int k = expr.indexOf(".");
				// A k of zero or less rejects text that has no dot or starts with one; for
				// "grid1.x" the component is "grid1".
				if (k <= 0) {
					throw new IllegalArgumentException("Invalid expression \""
							+ expr + "\"!");
				}

				String componentName = expr.substring(0, k);
				List list = (List) componentConfigs.get(componentName);
				if (list == null) {
					list = new Vector();
					componentConfigs.put(componentName, list);
				}
				list.add(expr);
			}
		}
	}

	public List getComponentConfig(String componentName) {
		return (List) componentConfigs.get(componentName);
	}
}
