/*
 * Indexes the role elements of one role file by their name attribute, with a later duplicate name
 * replacing an earlier one, and builds a fresh RoleConfig for a named role on each request.
 */
package com.brivavia.dorado.view.role;

import com.brivavia.dorado.utils.xml.XmlNode;

import java.util.Hashtable;
import java.util.Map;

/**
 * 对应某一视图所有角色的配置信息。
 * 
 */
public class RolesConfig {
	private Map roleNodes = new Hashtable();

	public RolesConfig(XmlNode rootNode) {
		XmlNode[] nodes = rootNode.getNodesByXPath("role");
		for (int i = 0; i < nodes.length; i++) {
			XmlNode roleNode = nodes[i];
			roleNodes.put(roleNode.getAttribute("name"), roleNode);
		}
	}

	public XmlNode getRoleNode(String roleName) {
		// The null guard is needed because Hashtable.get throws on a null key.
		return (roleName != null) ? (XmlNode) roleNodes.get(roleName) : null;
	}

	public RoleConfig getRoleConfig(String roleName) {
		XmlNode roleNode = getRoleNode(roleName);
		return (roleNode != null) ? new RoleConfig(this, roleNode) : null;
	}
}
