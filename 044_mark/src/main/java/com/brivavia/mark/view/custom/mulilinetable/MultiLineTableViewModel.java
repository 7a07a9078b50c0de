/*
 * Builds, in view state only, one read-only dataset for each branch record in datasetBranch,
 * laying that branch's people out as a grid showColumnCount cells wide. For each branch,
 * getPeopleRecordList queries its people, constructPeopleDataset creates the empty dataset with
 * its columns and title, and setPeopleDatasetRecordSet fills it with pairs of records: one holding
 * people, the next holding their salaries. After every per-branch dataset is registered,
 * datasetBranch itself is removed.
 */
package com.brivavia.mark.view.custom.mulilinetable;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.data.RecordIterator;
import com.brivavia.dorado.data.db.AutoSqlDataset;
import com.brivavia.dorado.view.DefaultViewModel;
import com.brivavia.dorado.view.data.CustomDataset;

import java.util.List;
import java.util.Map;

public class MultiLineTableViewModel extends DefaultViewModel{
 
	//假设每行展示9格
	//如果有多少个部门,会加载并创建多少个dataset对象
	@Override
	protected void doLoadData() throws Exception {
		// Base loading runs first, so datasetBranch already holds its records before it is read
		// here.
		super.doLoadData();
		if(getState()==STATE_VIEW){
			//获取部门信息
			Dataset ds1 = this.getDataset("datasetBranch");
			ds1.moveFirst();
			RecordIterator iter1 = ds1.recordIterator();
			// The same width is passed to constructPeopleDataset and setPeopleDatasetRecordSet, so
			// the created fields and the filled cells always line up.
			int showColumnCount = 9;
			while(iter1.hasNext()){
				Record r = iter1.nextRecord();//获取到改行的数据
				//加载该部门下属的人员信息
				List<Map<String,Object>> peopleRecordList = getPeopleRecordList(r);
				//构建该部门下的dataset信息
				CustomDataset dataset = constructPeopleDataset(r, showColumnCount, peopleRecordList.size());
				//构建该部门的人员信息
				setPeopleDatasetRecordSet(showColumnCount,peopleRecordList,dataset);
				//将数据加入到controller的viewModel里面
				this.getDatasets().put(dataset.getId(), dataset);
			}
			//因为分部门数量不确定,所以要将原外部加载的部门数据删除 只保留每个部门动态构建的Dataset
			this.removeDataset("datasetBranch");
		}
	}
	
	/**
	 * 加载该部门下的所有员工信息
	 */
	private List<Map<String,Object>> getPeopleRecordList(Record r) throws Exception{
		String branch_id = r.getString("branch_id");
		AutoSqlDataset sqlDataset = new AutoSqlDataset();
		sqlDataset.addField("id");
		sqlDataset.addField("name");
		sqlDataset.addField("salary");
		sqlDataset.setOriginTable("mark_people");
		// Matches the branch and the departments under it, whose ids start with branch_id.
		sqlDataset.addBaseMatchRule("dept_id", "like", branch_id+"%");
		// Sorting by id fixes the order in which people fill the grid cells.
		sqlDataset.addSortRule("id");
		sqlDataset.load();
		return sqlDataset.toDO();
	}
	/**
	 * 构建人员信息dataset对象
	 */
	private CustomDataset constructPeopleDataset(Record r,int showColumnCount,int peopleCount){
		String branch_id = r.getString("branch_id");
		// The id also serves as the key under which the dataset is registered; for example, branch
		// 01 gives datasetPeople_01.
		String id = "datasetPeople_"+branch_id;
		//构建dataset
		CustomDataset dataset = new CustomDataset(this, id);
		dataset.setReadOnly(true);
		//给dataset添加字段
		for(int i=0;i<showColumnCount;i++){
			Field f1 = dataset.addField("field"+i);
			f1.setDataType(1);
		}
		Field f1 = dataset.addField("isPeople");
		f1.setDataType(9);
		// The title carries the head count, for example "Sales (20)" for a branch with 20 people.
		dataset.parameters().setString("title", r.getString("branch_name")+" ("+peopleCount+")");
		return dataset;
	}
	
	/**
	 * 处理员工信息
	 */
	private void setPeopleDatasetRecordSet(int showColumnCount,List<Map<String,Object>> peopleList,CustomDataset dataset){
		int peopleCount = peopleList.size();
		//有几个整行
		for(int i=0;(i+showColumnCount)<=peopleCount;i+=showColumnCount){
			Record r1 = dataset.insertRecord();//描述人员Record
			r1.setBoolean("isPeople", true);
			Record r2 = dataset.insertRecord();//描述工资Record
			r2.setBoolean("isPeople", false);
			for(int k=0;k<showColumnCount;k++){
				Map<String,Object> p1 = peopleList.get(i+k);
				// A person cell joins id and name with "~$~", and the salary goes in the same
				// column of the paired record.
				r1.setString("field"+k, p1.get("id").toString()+"~$~"+p1.get("name").toString());
				r2.setString("field"+k, p1.get("salary").toString());
			}
		}
		//如果有多余的员工
		int otherPeopleCount = (peopleCount%showColumnCount);
		if(otherPeopleCount>0){
			Record r1 = dataset.insertRecord();
			r1.setBoolean("isPeople", true);
			Record r2 = dataset.insertRecord();
			r2.setBoolean("isPeople", false);
			for(int i=0;i<otherPeopleCount;i++){
				Map<String,Object> p1 = peopleList.get((peopleCount-otherPeopleCount+i));
				r1.setString("field"+i, p1.get("id").toString()+"~$~"+p1.get("name").toString());
				r2.setString("field"+i, p1.get("salary").toString());
				
			}
			// This counts two records per full row plus the final pair, so 20 people give 20/9*2+2
			// = 6. With no people, nothing is inserted and the count is 0.
			dataset.setPossibleRecordCount(peopleCount/showColumnCount*2+2);
		}else{
			dataset.setPossibleRecordCount(peopleCount/showColumnCount*2);
		}
		dataset.moveFirst();
	}
	
	
}
