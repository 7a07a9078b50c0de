/*
 * Holds the state of one RPC call and its one-shot lifecycle: init parses the request, execute
 * runs the subclass work once, and endCalling may record a requery path. init resolves the view
 * model through the subclass hook doGetViewModel, then parses the posted XML. It copies the XML's
 * parameters into the handler's ParameterSet and its view properties into the view model. execute
 * records any failure in error and succeed instead of throwing, and dispose afterwards drops the
 * request, the view model and the document.
 */
package com.brivavia.dorado.view.rpc;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.codec.EscapeUtils;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.ViewModelCacheInfo;
import com.brivavia.dorado.view.ViewModelManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.http.HttpServletRequest;

/**
 * {@link RPCHandler}的抽象实现用类。
 * 
 */
public abstract class AbstractRPCHandler implements RPCHandler {
	/**
	 * A weak reference, so the handler does not keep the request alive; getRequest can then answer
	 * null.
	 */
	private Reference requestRef;
	private ViewModel viewModel;
	private XmlDocument xmlDocument;
	private ParameterSet parameterSet;
	private boolean executed;
	/**
	 * Starts as true and turns false only through setError or setSucceed.
	 */
	private boolean succeed = true;
	private Throwable error;

	private String requeryPath;

	public AbstractRPCHandler() {
		parameterSet = new ParameterSet();
	}

	public void init(HttpServletRequest request) throws Exception {
		requestRef = new WeakReference(request);
		// Set first, so the request stays marked even if the parsing below throws.
		request.setAttribute("com.brivavia.dorado.view.rpc.processed", new Boolean(
				true));
		String xmlString = request.getParameter("__xml");
		String viewInstanceId = request.getParameter("__viewInstanceId");
		ViewModelCacheInfo viewModelInfo = ViewModelManager
				.getViewModelInfo(viewInstanceId);
		// The view model must exist before the view-property loop below writes into it.
		viewModel = getViewModel(viewModelInfo);

		StringBuffer sb = new StringBuffer();
		// If __xml is absent, StringBuffer appends the text "null" after the declaration.
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(xmlString);

		XmlBuilder xmlBuilder = XmlFactory.createXmlBuilder();
		xmlDocument = xmlBuilder.buildDocument(sb.toString());

		ParameterSet parameters = parameters();
		XmlNode[] pNodes = xmlDocument.getNodesByXPath("parameters/p");
		for (int i = 0; i < pNodes.length; i++) {
			XmlNode pNode = pNodes[i];
			String parameter = pNode.getAttribute("name");

			String dataTypeStr = pNode.getAttribute("datatype");
			// The integer datatype code is recorded before the value, and a non-numeric code
			// throws NumberFormatException and aborts init.
			if (StringHelper.isNotEmpty(dataTypeStr)) {
				parameters.setDataType(parameter,
						Integer.parseInt(dataTypeStr));
			}

			parameters.setString(parameter,
					EscapeUtils.unescape(pNode.getContent()));
		}

		MetaData viewProperties = viewModel.properties();
		XmlNode[] pPropNodes = xmlDocument.getNodesByXPath("viewproperties/p");
		for (int i = 0; i < pPropNodes.length; i++) {
			XmlNode pNode = pPropNodes[i];
			String propName = pNode.getAttribute("name");

			String dataTypeStr = pNode.getAttribute("datatype");
			if (StringHelper.isNotEmpty(dataTypeStr)) {
				viewProperties
						.setDataType(propName, Integer.parseInt(dataTypeStr));
			}

			viewProperties.setString(propName,
					EscapeUtils.unescape(pNode.getContent()));
		}
	}

	public boolean execute() {
		try {
			// A second call throws here, and the Throwable branch below turns it into a recorded
			// error and a false result, because executed is already true.
			if (executed) {
				throw new IllegalStateException(
						"RPC Handler is already executed!");
			}
			internalExecute();
		} catch (InvocationTargetException e) {
			// Reflective failures are unwrapped so that the recorded error is the exception the
			// invoked code threw.
			Throwable target = e.getTargetException();
			if (target != null) {
				setError(target);
				Log.error(target);
				target.printStackTrace();
			} else {
				setError(e);
				Log.error(e);
				e.printStackTrace();
			}
			return false;
		} catch (Throwable e) {
			setError(e);
			Log.error(e);
			e.printStackTrace();
			return false;
		} finally {
			// Set in finally, so a failed run also counts as executed.
			executed = true;
		}
		return true;
	}

	protected abstract void internalExecute() throws Exception;

	/**
	 * requeryPath is set only when the query string is non-empty and the noForward attribute is
	 * not TRUE. For example, URI "/app/v.d" with "a=1" gives "/app/v.d?a=1", while a URI that
	 * already holds '?' gets "&a=1" appended instead.
	 */
	public void endCalling(String queryString) throws Exception {
		if (StringHelper.isNotEmpty(queryString)) {
			HttpServletRequest request = getRequest();
			Boolean noForward = (Boolean) request
					.getAttribute("com.brivavia.dorado.view.rpc.noForward");
			if (noForward == null || !noForward) {
				// 将queryString附加到请求URI之后，作为重新查询的路径
				StringBuffer sb = new StringBuffer(request.getRequestURI());
				int pos = -1;
				for (int i = 0; i < sb.length(); i++) {
					if (sb.charAt(i) == '?') {
						pos = i;
						break;
					}
				}
				if (pos >= 0) {
					sb.append("&").append(queryString);
				} else {
					sb.append("?").append(queryString);
				}
				requeryPath = sb.toString();
				return;
			}
		}
	}

	protected abstract ViewModel doGetViewModel(
			ViewModelCacheInfo viewModelInfo) throws Exception;

	protected ViewModel getViewModel(ViewModelCacheInfo viewModelInfo)
			throws Exception {
		// Copies the client type from the cache info onto whatever model the subclass returns.
		ViewModel viewModel = doGetViewModel(viewModelInfo);
		viewModel.setClientType(viewModelInfo.getClientType());
		return viewModel;
	}

	public HttpServletRequest getRequest() {
		return (requestRef != null) ? (HttpServletRequest) requestRef.get()
				: null;
	}

	public XmlDocument getXmlDocument() {
		return xmlDocument;
	}

	public ViewModel getViewModel() {
		return viewModel;
	}

	public ParameterSet parameters() {
		return parameterSet;
	}

	public boolean isSucceed() {
		return succeed;
	}

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public void setExecuted(boolean executed) {
		this.executed = executed;
	}

	public void setError(Throwable error) {
		// Recording any error also marks the call as unsuccessful.
		succeed = false;
		this.error = error;
	}

	public Throwable getError() {
		return error;
	}

	public String getRequeryPath() {
		return requeryPath;
	}

	public boolean isExecuted() {
		return executed;
	}

	public void dispose() {
		// Only these references are dropped; the parameters, error and outcome flags stay
		// readable.
		requestRef = null;
		viewModel = null;
		xmlDocument = null;
	}
}
