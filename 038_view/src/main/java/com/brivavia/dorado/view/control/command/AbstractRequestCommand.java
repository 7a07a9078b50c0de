package com.brivavia.dorado.view.control.command;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;

/**
 * 发出HTTP请求的命令的抽象实现类。
 */
public class AbstractRequestCommand extends Command {
	private String path;
	private String method;

	/**
	 * Created once in the constructor and never replaced. init only copies attributes onto it.
	 */
	private Frame frame;

	/**
	 * 构造方法
	 *
	 * @param viewModel 隶属的视图模型
	 * @param id        控件在视图模型中的标识
	 */
	public AbstractRequestCommand(ViewModel viewModel, String id) {
		super(viewModel, id);
		frame = new Frame();
	}

	/**
	 * {@inheritDoc}
	 * <p>参照DTD配置定义中对<b>AbstractRequestCommand</b>的定义提供了对应属性和子节点的支持。
	 */
	public void init(DoradoContext context, XmlNode configNode) throws Exception {
		super.init(context, configNode);
		if (configNode == null) {
			return;
		}

		XmlNode frameNode = configNode.getChild("Frame");
		// Attributes of the Frame node are copied onto the existing Frame, so any attribute not
		// given keeps its default, such as target "_self". Without a Frame node all defaults stay.
		if (frameNode != null) {
			XmlConfigUtils.loadAttributies(frameNode, frame, context);
		}
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Frame getFrame() {
		return frame;
	}

}
