/*
 * Builds a people-by-resource checkbox table for one resource group, named by the groupby
 * parameter. initDatasets adds one int column to datasetResource for each mark_resource row of
 * that group. doLoadData then inserts a row for each result of the mark_people SELECT and sets a
 * cell to 1 for each matching mark_people_resource link. doSave deletes the group's links and
 * inserts one link for each cell equal to 1. Each step uses the custom data source and throws when
 * groupby is missing or empty.
 */
package com.brivavia.mark.view.custom.checkboxtable;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.data.FieldSet;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordIterator;
import com.brivavia.dorado.data.db.DBStatement;
import com.brivavia.dorado.utils.variant.VariantSet;
import com.brivavia.dorado.view.DefaultViewModel;
import com.brivavia.dorado.view.data.ViewBaseField;
import com.brivavia.dorado.view.data.ViewDataset;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckBoxTableViewModel extends DefaultViewModel {
	
	@Override
	protected void initDatasets() throws Exception {
		super.initDatasets();
		
		if(this.getState() == STATE_VIEW) {
			String groupby= DoradoContext.getContext().getParameter("groupby");
			if(groupby==null || "".equals(groupby)) throw new Exception("请在url后添加groupby参数，例如：?groupby=fruit");
			 
			StringBuffer maxSumParameter = new StringBuffer();	//生成每个资源的上限,再加到datasetResource的parameters中.
			ViewBaseField field = null;
			ViewDataset datasetResource = this.getDataset("datasetResource");
			DBStatement dbStmt = new DBStatement();
			dbStmt.setDataSource("custom");
			dbStmt.setSql("select * from mark_resource where groupby = :groupby order by orderby");
			dbStmt.parameters().setString("groupby", groupby);
			List<VariantSet> result = dbStmt.queryForList();
			dbStmt.close();
			int size=result.size();
			for (int i = 0; i < size; i++) {
				VariantSet vs = result.get(i);
				// The resource id becomes the field name, so the resource column of
				// mark_people_resource can be used as a field name directly when loading and
				// saving.
				field = (ViewBaseField) datasetResource.addField(vs.getString("id"));
				field.setDataType("int");
				// 0 means unchecked. doLoadData sets 1 only for resources the person is linked to.
				field.setDefaultValue(0);
				field.setLabel(vs.getString("title"));
				// Ids r1 and r2 with totals 3 and 5 give "r1:3;r2:5;". A group with no resources
				// leaves the string empty.
				maxSumParameter.append(field.getName()+":"+vs.getInt("total")+";");
			}

			datasetResource.parameters().setString("$maxSumString", maxSumParameter.toString());
		}
	}

	@Override
	protected void doLoadData(ViewDataset dataset) throws Exception {
		super.doLoadData(dataset);
		
		if(this.getState() == STATE_VIEW && dataset.getId().equals("datasetResource")) {
			String groupby= DoradoContext.getContext().getParameter("groupby");
			if(groupby==null || "".equals(groupby)) throw new Exception("请在url后添加groupby参数，例如：?groupby=fruit");
		 
			//人员记录集
			DBStatement dbStmt = new DBStatement();
			dbStmt.setDataSource("custom");
			dbStmt.setSql("SELECT", "mark_people");
			List<VariantSet> peopleList = dbStmt.queryForList();
			dbStmt.close();
			Map<String,Record> resourceRecordMap = new HashMap<String,Record>(peopleList.size());
			for(int i = 0; i < peopleList.size(); i++) {
				VariantSet vs = peopleList.get(i);
				Record r = dataset.insertRecord();
				r.setString("key", vs.getString("id"));
				r.setString("name", vs.getString("name"));
				// STATE_NONE makes the loaded row not keep the state that insertRecord gave it.
				r.setState(Record.STATE_NONE);
				// Rows are keyed by person id, so the link loop below can find its row without
				// searching the dataset.
				resourceRecordMap.put(vs.getString("id"), r);
			}
			dataset.moveFirst();
			
			//人员资源关系表
			dbStmt.setSql("SELECT", "mark_people_resource");
			// The current group is bound as the groupby parameter of the link query.
			dbStmt.parameters().setString("groupby", groupby);
			List<VariantSet> peopleResourceList = dbStmt.queryForList();
			dbStmt.close();
			for(int i = 0; i < peopleResourceList.size(); i++) {
				VariantSet vs = peopleResourceList.get(i);
				String peopleId = vs.getString("people");
				Record resource = resourceRecordMap.get(peopleId);
				if(resource != null) {	//如果人员被删除，则关系表不匹配会导致空指针异常
					resource.setInt(vs.getString("resource"), 1);
					// Setting the cell changes the record, so its state is set back to STATE_NONE.
					resource.setState(Record.STATE_NONE);
				}
			}
		}
		
	}
	
	public void doSave(ParameterSet parameters,ParameterSet outParameters) throws Exception {
		ViewDataset datasetResource = this.getDataset("datasetResource");
		
		String groupby= parameters.getString("groupby");
		if(groupby==null || "".equals(groupby)) throw new Exception("请在url后添加groupby参数，例如：?groupby=fruit");
		
		//删除所有关系
		DBStatement dbStmt = new DBStatement();
		dbStmt.setDataSource("custom");
		// Every link of the group is removed first and then rebuilt from the cells below, so an
		// unchecked cell just leaves no row.
		dbStmt.setSql("DELETE", "mark_people_resource");
		dbStmt.parameters().setString("groupby", groupby);
		dbStmt.execute();
		dbStmt.close();
		
		//添加选中的项目
		try {
		RecordIterator ri = datasetResource.recordIterator();
		FieldSet fs = datasetResource.fieldSet();
		int fieldCount = fs.getCount();
		while(ri.hasNext()) {
			Record r = ri.nextRecord();
			for(int i = 0; i < fieldCount; i++) {
				String fieldName = fs.getField(i).getName();
				// key and name are the only fields skipped; every other field is treated as a
				// resource column.
				if(fieldName.equals("key") || fieldName.equals("name")) continue;
				String fieldValue = r.getString(fieldName);
				// parseInt throws on a null or non-numeric cell value.
				if(Integer.parseInt(fieldValue) == 1) { //只有选中的才插入数据库
					dbStmt.setSql("INSERT", "mark_people_resource");
					dbStmt.parameters().setString("people", r.getString("key"));
					dbStmt.parameters().setString("resource", fieldName);
					dbStmt.parameters().setString("groupby", groupby);
					dbStmt.execute();
				}
			}
		}
		} finally {
			dbStmt.close();
		}
	}
}
