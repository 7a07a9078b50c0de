/*
 * Loads a form dataset from the current HTTP request, so the context must be an HttpDoradoContext.
 * First it either matches existing fields against request parameter names or creates fields from
 * the object class and then from the parameters. Only if some parameter matched a field is one
 * record inserted and filled from the request, then validated. If the request also names a query
 * dataset under "__qd", the form's values fill in whichever of that dataset's parameters are still
 * missing.
 */
package com.brivavia.dorado.view.data;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HttpDoradoContext;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.utils.http.RequestHelper;
import com.brivavia.dorado.view.ViewModel;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * 表单数据集。
 */
public class FormDataset extends AbstractViewDataset {
	/**
	 * Parameters starting with this prefix are control values, such as "__qd", and never become
	 * fields.
	 */
	private static String ESCAPE_PARAMETER_PREFIX = "__"; 
	private static String QUERY_DATASET_PARAMETER = ESCAPE_PARAMETER_PREFIX + "qd";

	public FormDataset(ViewModel viewModel, String id) {
		super(viewModel, id);
		setInsertOnEmpty(true);
	}

	@Override
	public String getType() {
		return "form";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void doLoad(boolean createFields, boolean loadData)	throws Exception {
		DoradoContext context = DoradoContext.getContext();
		// The cast assumes an HTTP context; any other context type throws ClassCastException here.
		HttpServletRequest request = ((HttpDoradoContext)context).getRequest();
		Enumeration<String> names = request.getParameterNames();

		boolean hasAnyParam = false;
		// With existing fields, data loads only when some ViewBaseField finds a request parameter
		// of its exact name; other Field types never count.
		if (!createFields){
			int fcount = getFieldCount();
			for (int i = 0; i < fcount; i++){
				Field field = getField(i);
				if (field instanceof ViewBaseField && request.getParameter(field.getName()) != null){
					hasAnyParam = true;
					break;
				}
			}
		} else {
			createFieldsFromObjectClazz();
			
	        while (names.hasMoreElements()) {
	            String name = names.nextElement();
	            if (name.startsWith(ESCAPE_PARAMETER_PREFIX)) {
	            	continue;
	            }
	            
	            Field field = getField(name);
	            if (field == null) {
	                // Example: parameters name and age with only field name defined gives
	                // hasAnyParam true, and age is dropped unless auto-create is on or no fields
	                // existed at all.
	                if (isAutoCreateFields() || getFieldCount() == 0) {
	                	field = addField(name);
	                	hasAnyParam = true;
	                }
	            } else {
	            	hasAnyParam = true;
	            }
	        }
	    }
		
		if (loadData && hasAnyParam){
            RequestHelper helper = new RequestHelper(request);
            
            insertRecord();
            int count = getFieldCount();
		    for (int i = 0; i < count; i++) {
                String name = getField(i).getName();
                // Every field is written, including those absent from the request, with whatever
                // the helper returns for that name.
                setString(name, helper.getString(name));
            }
		    // Any exception from validation stops the load before query parameters are copied.
		    getCurrent().validate();
		    
		    String queryDatasetId = request.getParameter(QUERY_DATASET_PARAMETER);
		    if (queryDatasetId != null) {
		    	// An unknown dataset id fails with an exception rather than being skipped.
		    	ViewDataset queryDataset = getViewModel().getDataset(queryDatasetId);;
		    	if (queryDataset == null) {
		    		throw new IllegalArgumentException("Can not find a Dataset named \"" + queryDatasetId + "\"!");
		    	}
		    	
                if (getCurrent() != null) {
        	    	ParameterSet parameters = queryDataset.parameters();
                	int fcount = getFieldCount();
                	for (int i = 0; i < fcount; i++){
                		Field field = getField(i);
                		String name = field.getName();
                		// Parameters already set on the query dataset take precedence; only
                		// missing names are copied from the form.
                		if (!parameters.exists(name)) {
                			parameters.setString(name, getString(name));
                		}
                	}
                }
		    }
		}
	}
}
