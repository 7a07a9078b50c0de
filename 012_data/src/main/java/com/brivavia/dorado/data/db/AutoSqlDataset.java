/*
 * Builds query and count SQL for a database dataset from join tables, match rules and sort rules,
 * filled either from the Joins, MatchRules and SortRules children of its XML node in init or
 * through the add methods. When SQL is requested, generateAutoFilterRules first turns request
 * parameters into extra rules and placeholder parameters. The dialect then builds the string from
 * this dataset, and removeAutoFilterRules takes those extra rules out of the stored lists again.
 * Only the configured rules stay between calls.
 */
package com.brivavia.dorado.data.db;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.FieldFactory;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;
import com.brivavia.dorado.utils.variant.DataType;
import com.brivavia.dorado.utils.xml.XmlNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 根据关联表（join）、匹配规则和排序规则生成SQL的 DBDataset 。
 * 
 */
public class AutoSqlDataset extends DBDataset {
	private ObjectCollection _joins = new ObjectList(); //JoinTable
	/**
	 * Holds base, AndOr and Sql match rules in insertion order; automatic rules sit here only
	 * while one SQL string is being built.
	 */
	private List _matchRules = new ArrayList(); // MatchRule
	private List _sortRules = new ArrayList(); // SortRule

	private boolean selectAllField;
	private boolean distinct;
	/**
	 * When true, each non-empty request parameter that names an AutoDBField becomes a match rule
	 * during SQL generation.
	 */
	private boolean autoProcessParameters;

	protected FieldFactory getFieldFactory() {
		return new AutoDBFieldFactory();
	}

	public void init(DoradoContext context, XmlNode node) throws Exception {
		super.init(context, node);

		// Each section is optional: a missing node leaves nodes null, and its loop is skipped.
		XmlNode[] nodes = null;
		XmlNode joinsNode = node.getChild("Joins");
		if (joinsNode != null) nodes = joinsNode.getChildren();
		if (nodes != null) {
			for (int i = 0; i < nodes.length; i++) {
				XmlNode childNode = nodes[i];
				// The name attribute both keys the join and is left out when the remaining
				// attributes are copied onto it.
				JoinTable join = addJoin(XmlConfigUtils.getNodeAttribute(childNode, "name", context));
				XmlConfigUtils.loadAttributies(childNode, join, context, "name");
			}
		}

		nodes = null;
		XmlNode matchRulesNode = node.getChild("MatchRules");
		if (matchRulesNode != null) nodes = matchRulesNode.getChildren();
		if (nodes != null) {
			for (int i = 0; i < nodes.length; i++) {
				XmlNode childNode = nodes[i];
				MatchRule match;
				String type = childNode.getAttribute("type");
				// AndOr rules copy every attribute. Sql and base rules skip dataType, which a base
				// rule instead converts from its name first. Any other or missing type gives a
				// base rule.
				if ("AndOr".equalsIgnoreCase(type)) {
					match = new AndOrMatchRule();
					XmlConfigUtils.loadAttributies(childNode, match, context);
				} else {
					if ("Sql".equalsIgnoreCase(type)) {
						match = new SqlMatchRule();
					} else {
						match = new BaseMatchRule();
						((BaseMatchRule) match).setDataType(DataType.nameToType(XmlConfigUtils.getNodeAttribute(childNode, "dataType",context)));
					}
					XmlConfigUtils.loadAttributies(childNode, match, context, new String[]{"dataType"});
				}
				_matchRules.add(match);
			}
		}

		nodes = null;
		XmlNode sortRulesNode = node.getChild("SortRules");
		if (sortRulesNode != null) nodes = sortRulesNode.getChildren();
		if (nodes != null) {
			for (int i = 0; i < nodes.length; i++) {
				XmlNode childNode = nodes[i];
				SortRule sort = addSortRule(XmlConfigUtils.getNodeAttribute(childNode, "field", context));
				XmlConfigUtils.loadAttributies(childNode, sort, context, new String[]{"field"});
			}
		}
	}

	/**
	 * 添加一个从属表（或称之为 join）
	 * 
	 */
	public JoinTable addJoin(String name) {
		JoinTable join = new JoinTable(name);
		// The dialect default is set before init copies XML attributes onto the join.
		join.setJoinMode(dialect.getDefaultJoinMode());
		_joins.add(name, join);
		return join;
	}

	public BaseMatchRule addBaseMatchRule(String originField, String operator, String matchedWith) {
		BaseMatchRule rule = new BaseMatchRule(originField, operator, matchedWith);
		_matchRules.add(rule);
		return rule;
	}

	public AndOrMatchRule addAndOrMatchRule(String kind) {
		AndOrMatchRule rule = new AndOrMatchRule(kind);
		_matchRules.add(rule);
		return rule;
	}

	public SqlMatchRule addSqlMatchRule(String sql) {
		SqlMatchRule rule = new SqlMatchRule(sql);
		_matchRules.add(rule);
		return rule;
	}

	public SortRule addSortRule(String originField) {
		SortRule rule = new SortRule(originField);
		_sortRules.add(rule);
		return rule;
	}

	public SortRule addSortRule(String table, String originField,boolean descent) {
		SortRule rule = new SortRule(table, originField,descent);
		_sortRules.add(rule);
		return rule;
	}

	/**
	 * Only base rules are compared, on table and origin field, ignoring case; two null tables
	 * count as equal.
	 */
	private boolean containsMatchRule(String table,String originField){
		boolean contains = false;
		Iterator iter = matchRules().iterator();
		while (iter.hasNext()) {
			Object object = iter.next();
			if (!(object instanceof BaseMatchRule)) {
				continue;
			}
			BaseMatchRule rule = (BaseMatchRule) object;
			if(StringUtils.equalsIgnoreCase(rule.getTable(), table)
				&& StringUtils.equalsIgnoreCase(rule.getOriginField(), originField)){
				contains = true;
				break;
			}
		}
		return contains;
	}
	
	/**
	 * Each rule made here goes both into the stored lists and into the caller's lists, so the
	 * caller can later remove exactly these. Values are written to parameters prefixed with two
	 * underscores, and rules refer to them as :__name placeholders.
	 */
	private void generateAutoFilterRules(List matchRules,List sortRules){
		ParameterSet parameters = parameters();
		if(autoProcessParameters){
			int count = parameters.count();
			for(int i=0;i<count;i++){
				String name = parameters.indexToName(i);
				String value = parameters.getString(i);
				// The prefix checks also skip the underscore parameters this method writes itself.
				if(name.startsWith("dorado.") || name.startsWith("__") || StringUtils.isEmpty(value)){
					continue;
				}
				Field field = getField(name);
				if(!(field instanceof AutoDBField)){
					continue;
				}
				AutoDBField adbField = (AutoDBField)field;
			
				String table = adbField.getTable();
				String originField = adbField.getOriginField();
				// An existing base rule on the same column wins. This includes one added earlier
				// in this loop, so two parameters mapping to one column yield a single rule.
				if(containsMatchRule(table,originField)){
					continue;
				}
				int dataType = adbField.getDataType();
				
				String op;
				// The operator prefix is cut off the value, so =5 gives op = and value 5. A value
				// of >=5 misses the = test and gives op >= and value 5.
				if(value.startsWith("=")){
					op = "=";
					value = value.substring(1);
				}
				else if(value.startsWith(">=")){
					op = ">=";
					value = value.substring(2);
				}
				else if(value.startsWith("<=")){
					op = "<=";
					value = value.substring(2);
				}
				else if(value.startsWith(">")){
					op = ">";
					value = value.substring(1);
				}
				else if(value.startsWith("<")){
					op = "<";
					value = value.substring(1);
				}
				else{
					op = "=";
					// text types are matched with like
					if(dataType==1 || dataType==0){
						op = "like";
						if(value.indexOf('%')<0){
							value = new StringBuffer().append('%').append(value).append('%').toString();
						}
					}
					else if(DataType.isNumberType(dataType) || DataType.isDateType(dataType)){
						// "from,to" becomes a range of two rules
						int index = value.indexOf(',');
						// The comma must have text before it. For parameter age, 10,20 sets
						// __age_1 to 10 under >= and __age_2 to 20 under <=, both at level 2. A
						// value of ,20 has index 0 and falls through to a single = rule on the
						// whole value.
						if(index>0){
							String parameterName = new StringBuffer("__").append(name).append("_1").toString();
							String value1 = value.substring(0,index);
							BaseMatchRule rule = addBaseMatchRule(originField, ">=", new StringBuffer(":").append(parameterName).toString());
							rule.setLevel(2);
							rule.setTable(table);
							rule.setDataType(dataType);
							rule.setEscapeEnabled(true);
							matchRules.add(rule);
							parameters.setDataType(parameterName, dataType);
							parameters.setString(parameterName, value1);
							
							parameterName = new StringBuffer("__").append(name).append("_2").toString();
							String value2 = value.substring(index+1);
							rule = addBaseMatchRule(originField, "<=", new StringBuffer(":").append(parameterName).toString());
							rule.setLevel(2);
							rule.setTable(table);
							rule.setDataType(dataType);
							rule.setEscapeEnabled(true);
							matchRules.add(rule);
							parameters.setDataType(parameterName, dataType);
							parameters.setString(parameterName, value2);
							continue;
						}
					}
				}
				// All other cases end as one rule. For parameter price with value >=5, __price is
				// set to 5 and the field's origin column is matched >= :__price.
				String parameterName = new StringBuffer("__").append(name).toString();
				BaseMatchRule rule = addBaseMatchRule(originField, op, new StringBuffer(":").append(parameterName).toString());
				rule.setTable(table);
				rule.setDataType(dataType);
				rule.setEscapeEnabled(true);
				matchRules.add(rule);
				parameters.setDataType(parameterName, dataType);
				parameters.setString(parameterName, value);
			}
		}
		
		// Sorting runs whether or not autoProcessParameters is set. It is descending only when
		// sortMode equals DESC, ignoring case.
		String sortField = parameters.getString("dorado.sortField");
		String sortMode = parameters.getString("dorado.sortMode");
		if(StringUtils.isNotEmpty(sortField)){
			Field field = getField(sortField);
			if(field instanceof AutoDBField){
				AutoDBField adbField = (AutoDBField)field;
				SortRule rule = addSortRule(adbField.getTable(), adbField.getOriginField(), "DESC".equalsIgnoreCase(sortMode));
				sortRules.add(rule);
			}
		}
	}
	
	/**
	 * The underscore parameters written during generation stay in the parameter set; only rules
	 * are removed.
	 */
	private void removeAutoFilterRules(List matchRules,List sortRules){
		if(matchRules!=null){
			matchRules().removeAll(matchRules);
		}
		if(sortRules!=null){
			sortRules().removeAll(sortRules);
		}
	}
	
	/**
	 * With loadData false, no automatic rules are generated, so only configured rules reach the
	 * dialect.
	 */
	protected String doGetSql(boolean loadData) {
		List matchRules=new ArrayList(),sortRules=new ArrayList();
		if(loadData){
			generateAutoFilterRules(matchRules,sortRules);
		}
		String sql = dialect.generateQuerySql(this, loadData);
		if(loadData){
			removeAutoFilterRules(matchRules,sortRules);
		}
		return sql;
	}

	protected String doGetCountSql() {
		List matchRules=new ArrayList(),sortRules=new ArrayList();
		// Automatic rules always apply here, so the count reflects the same filters as a loading
		// query.
		generateAutoFilterRules(matchRules,sortRules);
		String sql = dialect.generateCountSql(this);
		removeAutoFilterRules(matchRules,sortRules);
		return sql;
	}

	/**
	 * 返回当将sql应用于从数据库表生成DataSet字段的时候，是否应该使用select
	 * table.*的方式来假设数据表的所有字段都需要被包含在DataSet中。<code>true</code>表示 需要把数据表的所有字段都添加到DataSet中。
	 */
	public boolean isSelectAllField() {
		return selectAllField;
	}

	/**
	 * 设置是否使用select table.*的方式来假设数据表的所有字段都需要被包含在DataSet中。
	 * 如果填写<code>true</code>则表示需要把数据表的所有字段都添加到DataSet中。
	 * 
	 */
	public void setSelectAllField(boolean selectAllField) {
		this.selectAllField = selectAllField;
	}

	/**
	 * 是否创建distinct型的SQL。
	 * 
	 */
	public boolean isDistinct() {
		return distinct;
	}

	public boolean isAutoProcessParameters() {
		return autoProcessParameters;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public void setAutoProcessParameters(boolean autoProcessParameters) {
		this.autoProcessParameters = autoProcessParameters;
	}

	public String getSql() {
		// Always builds the data-loading form, which includes automatic rules.
		return doGetSql(true);
	}

	public String getCountSql() {
		return doGetCountSql();
	}

	/**
	 * 返回所有相关联的从属表（或称之为 join）。<br>
	 * join是JoinTable对象的集合。
	 * 
	 */
	public ObjectCollection joins() {
		return _joins;
	}

	/**
	 * 返回所有MatchRule的列表。
	 * 
	 */
	public List matchRules() {
		return _matchRules;
	}

	/**
	 * 返回所有SortRule的列表。
	 * 
	 */
	public List sortRules() {
		return _sortRules;
	}
}
