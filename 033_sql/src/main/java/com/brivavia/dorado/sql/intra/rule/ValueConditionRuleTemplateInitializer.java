/*
 * Sets the choice list of the sqlType property in an IDE rule template, taking the names from the
 * injected SqlTypeCollecter. The property is added when the template lacks it. An existing one is
 * kept, and only its enum values are replaced. The collector must be set before initRuleTemplate
 * runs, because it is called without a null check.
 */
package com.brivavia.dorado.sql.intra.rule;

import com.brivavia.dorado.idesupport.initializer.InitializerContext;
import com.brivavia.dorado.idesupport.initializer.RuleTemplateInitializer;
import com.brivavia.dorado.idesupport.template.PropertyTemplate;
import com.brivavia.dorado.idesupport.template.RuleTemplate;
import com.brivavia.dorado.sql.intra.type.SqlTypeCollecter;

/**
 * 为ruleTemplate初始化。
 * 
 */
public class ValueConditionRuleTemplateInitializer implements RuleTemplateInitializer {

	private SqlTypeCollecter sqlTypeCollecter;

	public SqlTypeCollecter getSqlTypeCollecter() {
		return sqlTypeCollecter;
	}

	public void setSqlTypeCollecter(SqlTypeCollecter sqlTypeCollecter) {
		this.sqlTypeCollecter = sqlTypeCollecter;
	}

	@Override
	public void initRuleTemplate(RuleTemplate ruleTemplate,
			InitializerContext initializerContext) throws Exception {
		this.initSqlType(ruleTemplate);
	}

	private void initSqlType(RuleTemplate ruleTemplate) {
		String propertyName = "sqlType";
		PropertyTemplate property = ruleTemplate.getProperty(propertyName);
		// A missing property is created and added first, so setting the enum values below always
		// has a target.
		if (property == null) {
			property = new PropertyTemplate(propertyName);
			ruleTemplate.addProperty(property);
		}
		SqlTypeCollecter sqlTypeCollecter = this.getSqlTypeCollecter();
		String[] names = sqlTypeCollecter.getSqlTypeNames();
		property.setEnumValues(names);
	}

}
