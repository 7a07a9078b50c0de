package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.utils.InvalidPropertyValueException;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.http.UrlUtil;

/**
 * Action目标配置类的抽象基类。
 * <p/>
 *
 */
public abstract class ActionTarget implements Cloneable {
	private Unit unit;
	/**
	 * Defaults are an empty path and context-relative, so an untouched target resolves to "".
	 */
	private String path = "";
	private boolean contextRelative = true;

	private String description;
	private String tag;

	/**
	 * 返回目标路径。
	 *
	 * @return 目标路径。
	 */
	public String getPath() {
		return path;
	}

	/**
	 * 设置目标路径。
	 *
	 * @param path
	 *            目标路径。
	 * @throws InvalidPropertyValueException
	 *             如果目标路径不合法，将引发此错误。
	 */
	public void setPath(String path) {
		if (path == null) {
			// null is rejected, but an empty path is allowed.
			throw new InvalidPropertyValueException("ActionTarget.path", path);
		}
		this.path = path;
	}

	/**
	 * 返回目标路径是否是以应用程序Context为起点。
	 *
	 * @return 目标路径是否是以应用程序为起点。
	 */
	public boolean isContextRelative() {
		return contextRelative;
	}

	/**
	 * 设置目标路径是否是以应用程序Context为起点。
	 *
	 * @param contextRelative
	 *            目标路径是否是以应用程序为起点。
	 */
	public void setContextRelative(boolean contextRelative) {
		this.contextRelative = contextRelative;
	}

	/**
	 * 返回所属的配置单元。
	 *
	 * @return 配置单元。
	 */
	public Unit getUnit() {
		return unit;
	}

	/**
	 * 设置所属的配置单元。
	 * <p/>
	 * 此方法只能由addForward()和addException()方法内部调用。
	 *
	 * @param unit
	 *            配置单元。
	 */
	void setUnit(Unit unit) {
		this.unit = unit;
	}

	/**
	 * 获取该目标的真实路径。
	 * <p/>
	 * 该路径的计算规则是：
	 * <ol>
	 * <li>如果contextRelative为false或path为空串，则直接返回path的值，否则执行第(2)步；</li>
	 * <li>确保path以"/"开头，如果Unit的prefix属性为空串，则返回该结果，否则执行第(3)步；</li>
	 * <li>计算公式：return "/" + unit.prefix + path</li>
	 * </ol>
	 *
	 * @return 真实路径。
	 */
	public String getRealPath() {
		// Examples with path "a.jsp": prefix "" gives "/a.jsp", and prefix "sub" or "/sub" gives
		// "/sub/a.jsp". unit must be set whenever path is non-empty.
		if (contextRelative) {
			StringBuffer s = new StringBuffer(path);
			if (s.length() > 0) {
				if (s.charAt(0) != '/') {
					s.insert(0, "/");
				}
				String prefix = unit.getPrefix();
				if (StringHelper.isNotEmpty(prefix)) {
					prefix = UrlUtil.trimEndSeparator(prefix);
					// The prefix goes in front of the path that already has its slash. The leading
					// slash is added last so that it lands before the prefix.
					s.insert(0, prefix);

					if (prefix.length() > 0 && prefix.charAt(0) != '/') {
						s.insert(0, '/');
					}
				}
			}
			return s.toString();
		} else {
			return path;
		}
	}

	/**
	 * 返回此Action的说明信息。
	 *
	 * @return Action的说明信息
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置此Action的说明信息。
	 *
	 * @param description
	 *            Action的说明信息
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 返回Web端上下文信息。
	 *
	 * @return Web端上下文信息。
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 设置Web端上下文信息。
	 *
	 * @param tag
	 *            Web端上下文信息。
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public Object clone() throws CloneNotSupportedException {
		// This is a shallow copy, so the clone shares the same Unit.
		return super.clone();
	}
}
