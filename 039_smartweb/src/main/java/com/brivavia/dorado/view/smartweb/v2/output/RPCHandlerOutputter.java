package com.brivavia.dorado.view.smartweb.v2.output;

import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.utils.codec.EscapeUtils;
import com.brivavia.dorado.utils.variant.VariantSet;
import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.data.ViewDataset;
import com.brivavia.dorado.view.rpc.BaseRPCHandler;
import com.brivavia.dorado.view.rpc.LoadDataRPCHandler;
import com.brivavia.dorado.view.rpc.RPCHandler;
import com.brivavia.dorado.view.rpc.UpdateDataRPCHandler;
import com.brivavia.dorado.view.smartweb.AbstractOutputter;
import com.brivavia.dorado.view.smartweb.XmlHelper;

import java.io.Writer;
import java.util.List;

import javax.servlet.ServletRequest;

/**
 * Writes the XML result of an RPC request (mapped for AbstractRPCHandler, so every handler is
 * served through the superclass walk). The start section writes only the XML declaration; the
 * end section writes the whole result, because the agent page (RPCAgentOutputter) embeds only the
 * end section:
 * 
 * <pre>
 * &lt;result succeed="true|false" requeryPath=".."&gt;
 *   &lt;error&gt;..&lt;/error&gt;                          (failure only)
 *   &lt;parameters&gt;&lt;p name datatype&gt;..&lt;/p&gt;&lt;/parameters&gt;  (out parameters)
 *   &lt;rs ..&gt;..&lt;/rs&gt;                                (loadData: the loaded page(s))
 *   &lt;records&gt;&lt;record ..&gt;..&lt;/records&gt;            (updateData: the returned records)
 *   &lt;viewproperties&gt;&lt;p name datatype&gt;..&lt;/p&gt;&lt;/viewproperties&gt;
 * &lt;/result&gt;
 * </pre>
 * 
 * Text values are escaped with EscapeUtils.escape, as the client escapes what it posts.
 */
public class RPCHandlerOutputter extends AbstractOutputter {

	public void outputStartSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	}

	public void outputEndSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
		RPCHandler handler = (RPCHandler) object;
		writer.write("<result");
		writer.write(XmlHelper.tagProperty("succeed", String.valueOf(handler.isSucceed())));
		writer.write(XmlHelper.tagProperty("requeryPath", handler.getRequeryPath()));
		writer.write(">\n");

		if (!handler.isSucceed()) {
			Throwable error = handler.getError();
			if (error != null) {
				String message = error.getMessage();
				if (message == null) {
					message = error.getClass().getName();
				}
				writer.write("<error>");
				writer.write(EscapeUtils.escape(message));
				writer.write("</error>\n");
			}
		} else {
			if (handler instanceof BaseRPCHandler) {
				outputVariants(writer, "parameters", ((BaseRPCHandler) handler).outParameters());
			}

			if (handler instanceof LoadDataRPCHandler) {
				ViewDataset dataset = ((LoadDataRPCHandler) handler).getViewDataset();
				if (dataset != null) {
					DatasetOutputHelper.outputRecordSetXml(writer, dataset,
							dataset.recordSet(), null);
				}
			}

			if (handler instanceof UpdateDataRPCHandler) {
				UpdateDataRPCHandler updateHandler = (UpdateDataRPCHandler) handler;
				writer.write("<records>\n");
				List records = updateHandler.getReturnRecords();
				if (records != null && !updateHandler.isReduceReturnInfo()) {
					for (int i = 0; i < records.size(); i++) {
						DatasetOutputHelper.outputRecordXml(writer, (Record) records.get(i), false);
					}
				}
				writer.write("</records>\n");
			}

			ViewModel viewModel = handler.getViewModel();
			if (viewModel != null) {
				outputVariants(writer, "viewproperties", viewModel.properties());
			}
		}

		writer.write("</result>\n");
	}

	public void outputRegisterSection(Writer writer, Object object,
			ServletRequest request) throws Exception {
	}

	private void outputVariants(Writer writer, String tagName, VariantSet variants)
			throws Exception {
		writer.write("<");
		writer.write(tagName);
		writer.write(">");
		int count = variants.count();
		for (int i = 0; i < count; i++) {
			writer.write("<p");
			writer.write(XmlHelper.tagProperty("name", variants.indexToName(i)));
			writer.write(XmlHelper.tagProperty("datatype", String.valueOf(variants.getDataType(i))));
			writer.write(">");
			writer.write(EscapeUtils.escape(variants.getString(i)));
			writer.write("</p>");
		}
		writer.write("</");
		writer.write(tagName);
		writer.write(">\n");
	}
}
