/*
 * Fills JavaBean properties and Properties objects from XmlNode trees, translating embedded
 * runtime expressions against a DoradoContext. compileExpr and compileExprs mark nodes with a
 * "__hasExpression" attribute. The readers (getNodeContent, getNodeAttribute and the load methods)
 * try translation only when that mark is present, so marking must come before loading or
 * expressions pass through as raw text. Attributes map to bean properties by attribute name, child
 * elements by element name, and "property" children by their name attribute, all through
 * BeanUtils.setProperty with string values. A failure while setting a value becomes a
 * LoadXmlPropertyException that names the attribute or element.
 */
package com.brivavia.dorado.common.config;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.rtexpr.CompiledText;
import com.brivavia.dorado.common.rtexpr.ExprHelper;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.util.Properties;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Xml配置辅助类
 * 
 */
public final class XmlConfigUtils {
	/**
	 * Private constructor; the class holds only static helpers.
	 */
	private XmlConfigUtils() {
	}

	/**
	 * 若节点内容或任一属性含有表达式, 则在节点上标记__hasExpression
	 * 
	 * @param node
	 *            XML节点对象
	 */
	public static final void compileExpr(XmlNode node) {
		// ctext only carries the compile result for the null test; the compiled form is not kept,
		// so the readers compile the text again later.
		CompiledText ctext;
		// A non-null result from ExprHelper.compile is taken to mean the text holds an expression;
		// content is checked first, and attributes are scanned only when content has none.
		if ((ctext = ExprHelper.compile(node.getContent())) != null) {
			node.setAttributeBoolean("__hasExpression", true);
		} else {
			String[] attrNames = node.getAttributeNames();
			for (int i = 0; i < attrNames.length; i++) {
				if ((ctext = ExprHelper.compile(node
						.getAttribute(attrNames[i]))) != null) {
					// The mark is node-wide: one attribute with an expression makes every
					// attribute and the content of this node go through translation when read, so
					// the first match is enough.
					node.setAttributeBoolean("__hasExpression", true);
					break;
				}
			}
		}
	}

	/**
	 * Marks this node, then recurses depth-first through every descendant, so recursion depth
	 * equals the depth of the tree.
	 */
	public static final void compileExprs(XmlNode node) {
		compileExpr(node);

		XmlNode[] childNodes = node.getChildren();
		for (int i = 0; i < childNodes.length; i++) {
			XmlNode childNode = childNodes[i];
			compileExprs(childNode);
		}
	}

	/**
	 * 返回经表达式计算后的XML节点文本内容
	 * 
	 * @param node
	 *            XML节点对象
	 * @param context
	 *            表达式运算时所用的上下文对象
	 */
	public static final String getNodeContent(XmlNode node,
			DoradoContext context) {
		String content = node.getContent();
		// Without the mark the raw content is returned unchanged, even if it contains expression
		// syntax.
		boolean hasExpression = node.getAttributeBoolean("__hasExpression");
		if (hasExpression) {
			CompiledText ctext;
			// Because the mark may come from an attribute, this text can still lack an expression;
			// compile then returns null and the content stays as it is.
			if ((ctext = ExprHelper.compile(content)) != null) {
				content = ctext.translate(context);
			}
		}
		return content;
	}

	/**
	 * 根据XML文件外部配置信息设置指定JavaBean实例的属性值
	 * 
	 * @param node
	 *            XML节点对象
	 * @param bean
	 *            JavaBean对象
	 * @param context
	 *            表达式运算时所用的上下文对象
	 * @throws LoadXmlPropertyException
	 *             加载属性失败
	 */
	public static final void loadAttributies(XmlNode node, Object bean,
			DoradoContext context) throws LoadXmlPropertyException {
		// A null exclusion list means every attribute is set on the bean.
		loadAttributesInternal(node, bean, context, null);
	}

	/**
	 * 根据XML文件外部配置信息设置指定JavaBean实例的属性值
	 * 
	 * @param node
	 *            XML节点对象
	 * @param bean
	 *            JavaBean对象
	 * @param context
	 *            表达式运算时所用的上下文对象
	 * @param nameExcluded
	 *            无需设置的属性名称
	 * @throws LoadXmlPropertyException
	 *             加载属性失败
	 */
	public static final void loadAttributies(XmlNode node, Object bean,
			DoradoContext context, String nameExcluded)
			throws LoadXmlPropertyException {
		// The single name is wrapped in a one-element array; a null name gives {null}, which
		// excludes no named attribute because name.equals(null) is false.
		loadAttributesInternal(node, bean, context, new String[] { nameExcluded });
	}

	/**
	 * 根据XML文件外部配置信息设置指定JavaBean实例的属性值
	 * 
	 * @param node
	 *            XML节点对象
	 * @param bean
	 *            JavaBean对象
	 * @param context
	 *            表达式运算时所用的上下文对象
	 * @param namesExcluded
	 *            无需设置的属性名称
	 * @throws LoadXmlPropertyException
	 *             加载属性失败
	 */
	public static final void loadAttributies(XmlNode node, Object bean,
			DoradoContext context, String[] namesExcluded)
			throws LoadXmlPropertyException {
		loadAttributesInternal(node, bean, context, namesExcluded);
	}

	/**
	 * 根据XML文件内部配置信息设置指定JavaBean实例的属性值
	 * 
	 * @param node
	 *            XML节点对象
	 * @param bean
	 *            JavaBean对象
	 * @param context
	 *            表达式运算时所用的上下文对象
	 * @throws LoadXmlPropertyException
	 *             加载属性失败
	 */
	public static final void loadChildNodes(XmlNode node, Object bean,
			DoradoContext context) throws LoadXmlPropertyException {
		loadChildNodesInternal(node, bean, context, null);
	}

	/**
	 * 根据XML文件内部配置信息设置指定JavaBean实例的属性值
	 * 
	 * @param node
	 *            XML节点对象
	 * @param bean
	 *            JavaBean对象
	 * @param context
	 *            表达式运算时所用的上下文对象
	 * @param nameExcluded
	 *            无需设置的属性名称
	 * @throws LoadXmlPropertyException
	 *             加载属性失败
	 */
	public static final void loadChildNodes(XmlNode node, Object bean,
			DoradoContext context, String nameExcluded)
			throws LoadXmlPropertyException {
		loadChildNodesInternal(node, bean, context, new String[] { nameExcluded });
	}

	/**
	 * 根据XML文件内部配置信息设置指定JavaBean实例的属性值
	 * 
	 * @param node
	 *            XML节点对象
	 * @param bean
	 *            JavaBean对象
	 * @param context
	 *            表达式运算时所用的上下文对象
	 * @param namesExcluded
	 *            无需设置的属性名称
	 * @throws LoadXmlPropertyException
	 *             加载属性失败
	 */
	public static final void loadChildNodes(XmlNode node, Object bean,
			DoradoContext context, String[] namesExcluded)
			throws LoadXmlPropertyException {
		loadChildNodesInternal(node, bean, context, namesExcluded);
	}

	/**
	 * Reads one attribute and translates it only when the node carries the mark; attributes of the
	 * same node without expressions come back unchanged, since compile returns null for them.
	 */
	public static final String getNodeAttribute(XmlNode node, String name,
			DoradoContext context) {
		String text = node.getAttribute(name);
		boolean hasExpression = node.getAttributeBoolean("__hasExpression");
		if (hasExpression) {
			CompiledText ctext;
			if ((ctext = ExprHelper.compile(text)) != null) {
				text = ctext.translate(context);
			}
		}
		return text;
	}

	/**
	 * 加载node的子结点property
	 * 
	 * @param node
	 *            xml节点对象
	 * @param bean
	 *            加载至此JavaBean对象中
	 * @param context
	 *            表达式运算时所用的上下文对象
	 * @throws LoadXmlPropertyException
	 */
	public static final void loadChildProperties(XmlNode node, Object bean,
			DoradoContext context) throws LoadXmlPropertyException {
		// Only direct "property" children matched by the XPath are read; each sets the bean
		// property named by its name attribute to its value attribute, translated according to
		// that property node's own mark.
		XmlNode[] propertyNodes = node.getNodesByXPath("property");
		for (int i = 0; i < propertyNodes.length; i++) {
			XmlNode propertyNode = propertyNodes[i];
			String name = propertyNode.getAttribute("name");
			try {
				BeanUtils.setProperty(bean, name,
						getNodeAttribute(propertyNode, "value", context));
			} catch (Exception e) {
				// The cause is not attached; the message carries only the property name, and
				// entries set before the failure stay set.
				throw new LoadXmlPropertyException(
						"Can not load XML node \"" + name + "\" automatically!");
			}
		}
	}

	/**
	 * 加载node的子结点property
	 * 
	 * @param node
	 *            xml节点对象
	 * @param properties
	 *            加载至此properties中
	 * @param context
	 *            表达式运算时所用的上下文对象
	 * @throws LoadXmlPropertyException
	 */
	public static final void loadChildProperties(XmlNode node,
			Properties properties, DoradoContext context)
			throws LoadXmlPropertyException {
		// Same as the bean overload but stores into a Properties map; the first failing entry ends
		// the loop.
		XmlNode[] propertyNodes = node.getNodesByXPath("property");
		for (int i = 0; i < propertyNodes.length; i++) {
			XmlNode propertyNode = propertyNodes[i];
			String name = propertyNode.getAttribute("name");
			try {
				properties.setProperty(name,
						getNodeAttribute(propertyNode, "value", context));
			} catch (Exception e) {
				throw new LoadXmlPropertyException(
						"Can not load XML node \"" + name + "\" automatically!");
			}
		}
	}

	/**
	 * Decides whether a name is skipped: a null list excludes nothing, a null name is excluded
	 * whenever a list is given, and otherwise an exact, case-sensitive match is needed. Example:
	 * excludes {"type"} skips attribute "type" but not "Type".
	 */
	private static boolean isExcluded(final String[] excludes, String name) {
		boolean excluded = true;
		if (excludes == null)
			excluded = false;
		else if (name == null)
			excluded = true;
		else {
			excluded = false;
			for (int i = 0; i < excludes.length; i++) {
				if (name.equals(excludes[i])) {
					excluded = true;
					break;
				}
			}
		}
		return excluded;
	}

	private static void loadAttributesInternal(XmlNode node, Object bean,
			DoradoContext context, String[] namesExcluded)
			throws LoadXmlPropertyException {
		// The mark is read once for the whole node because it is node-wide.
		boolean hasExpression = node.getAttributeBoolean("__hasExpression");

		String[] attrNames = node.getAttributeNames();
		for (int i = 0; i < attrNames.length; i++) {
			String name = attrNames[i];
			if (!isExcluded(namesExcluded, name)) {
				try {
					String text = node.getAttribute(name);
					if (hasExpression) {
						CompiledText ctext;
						if ((ctext = ExprHelper.compile(text)) != null) {
							text = ctext.translate(context);
						}
						BeanUtils.setProperty(bean, name, text);
					} else {
						BeanUtils.setProperty(bean, name, text);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The first failing attribute stops the loop; attributes set before it keep
					// their new values on the bean.
					throw new LoadXmlPropertyException(
							"Can not load XML node \"" + name + "\" automatically!");
				}
			}
		}
	}

	private static void loadChildNodesInternal(XmlNode node, Object bean,
			DoradoContext context, String[] namesExcluded)
			throws LoadXmlPropertyException {
		// Every direct child element, whatever its name, is set on the bean as the property named
		// after the element, with its possibly translated text content; grandchildren are not
		// visited.
		XmlNode[] childNodes = node.getChildren();
		for (int i = 0; i < childNodes.length; i++) {
			XmlNode childNode = childNodes[i];
			String name = childNode.getName();
			if (!isExcluded(namesExcluded, name)) {
				try {
					BeanUtils.setProperty(bean, name,
							getNodeContent(childNode, context));
				} catch (Exception e) {
					throw new LoadXmlPropertyException(
							"Can not load XML node \"" + name + "\" automatically!");
				}
			}
		}
	}

}
