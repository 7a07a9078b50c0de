/*
 * Base JSP tag that renders a whole view. doStartTag registers the request's context, obtains a
 * view model from ViewModelManager by class, config, namespace and scope, and publishes it as the
 * request's ViewModel attribute while remembering any previous one. It then initialises the model
 * in view state, prepares its datasets and writes the start section with the subclass's outputter.
 * doEndTag writes the end and register sections, puts back the previous ViewModel attribute so an
 * enclosing view sees its own model again, records elapsed time with PerformanceLogger and drops
 * its references.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HttpContextFactory;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.common.log.Logger;
import com.brivavia.dorado.common.monitor.PerformanceLogger;
import com.brivavia.dorado.common.monitor.ProcessInfo;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.ViewModelManager;
import com.brivavia.dorado.view.smartweb.Outputter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * DoradoView视图。 该类是所有类型的DoradoView自定义标签的基类。
 * 
 */
public abstract class AbstractViewTag extends TagSupport {
	private ViewModel viewModel;

	private String clazz;
	private String config;
	private String namespace;
	private String clientType;
	/**
	 * Default scope passed to ViewModelManager when the page sets none.
	 */
	private String scope = "request";

	/**
	 * The ViewModel attribute that was present before this tag, restored in doEndTag so nested
	 * view tags do not leave their model behind.
	 */
	private ViewModel oldViewModel;
	private Outputter outputter;

	/**
	 * Start time in milliseconds. For example, a start of 1000 and an end of 1250 log 250 ms.
	 */
	private long start;

	public int doStartTag() throws JspException {
		try {
			start = System.currentTimeMillis();
			if (Log.getLevel() <= Logger.LEVEL_DEBUG) {
				Log.debug("ViewModel Start. [" + getClazz() + "]["
						+ getConfig() + "]");
			}
			HttpServletRequest request = (HttpServletRequest) pageContext
					.getRequest();
			DoradoContext context = HttpContextFactory.getContext(request);
			// Registering here lets doEndTag get the same context back through
			// DoradoContext.getContext().
			DoradoContext.registerContext(context);

			viewModel = createViewModel();
			oldViewModel = (ViewModel) context
					.getAttribute("com.brivavia.dorado.view.ViewModel");
			context.setAttribute(DoradoContext.REQUEST, "com.brivavia.dorado.view.ViewModel",
					viewModel);

			// The no-cache header is sent unless the setting is explicitly false, since the
			// default is true.
			if (Setting.getBoolean("view.smartweb2.outputNoCacheHeader", true)) {
				((HttpServletResponse) pageContext.getResponse()).addHeader(
						"cache-control", "no-cache");
			}

			// The model must be initialised and its datasets prepared before any output, because
			// the outputter renders that model.
			viewModel.init(ViewModel.STATE_VIEW);
			viewModel.prepareDatasets();

			outputter = getOutputter();

			JspWriter out = pageContext.getOut();
			outputter.outputStartSection(out, viewModel, request);

			return EVAL_BODY_INCLUDE;
		} catch (RuntimeException ex) {
			Log.error(ex);
			throw ex;
		} catch (JspException ex) {
			Log.error(ex);
			throw ex;
		} catch (Exception ex) {
			Log.error(ex);
			throw new JspException(ex);
		}
	}

	protected ViewModel createViewModel() throws Exception {
		ViewModel viewModel = ViewModelManager.getViewModel(clazz, config,
				namespace, scope);
		// The client type overrides the model's own value only when the tag sets one.
		if (clientType != null) {
			viewModel.setClientType(clientType);
		}
		return viewModel;
	}

	/**
	 * Called once per doStartTag. The result is kept until doEndTag writes the end and register
	 * sections with it.
	 */
	protected abstract Outputter getOutputter();

	public int doEndTag() throws JspException {
		try {
			HttpServletRequest request = (HttpServletRequest) pageContext
					.getRequest();
			JspWriter out = pageContext.getOut();
			outputter.outputEndSection(out, viewModel, request);
			outputter.outputRegisterSection(out, viewModel, request);

			DoradoContext context = DoradoContext.getContext();
			if (oldViewModel != null) {
				context.setAttribute(DoradoContext.REQUEST,
						"com.brivavia.dorado.view.ViewModel", oldViewModel);
			} else {
				// With no outer view, the attribute is removed instead of being left pointing at
				// this tag's model.
				context.removeAttribute(DoradoContext.REQUEST,
						"com.brivavia.dorado.view.ViewModel");
			}

			long spentTime = System.currentTimeMillis() - start;
			ProcessInfo process = PerformanceLogger.log("view", request
					.getServletPath(), spentTime);
			// A description is attached only when PerformanceLogger returns a process entry.
			if (process != null) {
				StringBuffer description = new StringBuffer();
				description.append("Class:").append(
						viewModel.getClass().getName());
				description.append("; ");
				description.append("Config:").append(viewModel.getConfigName());
				process.setDescription(description.toString());
			}
			if (Log.getLevel() <= Logger.LEVEL_DEBUG) {
				Log.debug("ViewModel End. [" + getClazz() + "][" + getConfig()
						+ "]");
			}
		} catch (RuntimeException ex) {
			Log.error(ex);
			throw ex;
		} catch (JspException ex) {
			Log.error(ex);
			throw ex;
		} catch (Exception ex) {
			Log.error(ex);
			throw new JspException(ex);
		} finally {
			// Cleared even after a failure, so getViewModel returns null once the end tag has run.
			viewModel = null;
			outputter = null;
		}
		return EVAL_PAGE;
	}

	/**
	 * 返回由此自定义标签实例所创建的ViewModel对象。
	 */
	public ViewModel getViewModel() {
		return viewModel;
	}

	/**
	 * 返回{@link ViewModel}子类的类名。
	 */
	public String getClazz() {
		return clazz;
	}

	/**
	 * 设置{@link ViewModel}子类的类名。
	 * 
	 * @param clazz
	 *            {@link ViewModel}子类的类名。
	 */
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	/**
	 * 返回ViewModel子类实例的配置文件名称。
	 */
	public String getConfig() {
		return config;
	}

	/**
	 * 设置ViewModel子类实例的配置文件名称。
	 * 
	 * @param config
	 *            ViewModel子类实例的配置文件名称。
	 */
	public void setConfig(String config) {
		this.config = config;
	}

	/**
	 * @see ViewModelManager
	 */
	public String getNamespace() {
		return namespace;
	}

	/**
	 * @see ViewModelManager
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * @see ViewModelManager
	 */
	public String getScope() {
		return scope;
	}

	/**
	 * @see ViewModelManager
	 */
	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

}
