/*
 * Fills the IDE rule template for SQL property definitions with choice lists. The keyGenerator
 * property gets its names from the injected KeyGeneratorCollecter, and the sqlType property gets
 * its names from the injected SqlTypeCollecter. Each property is created and added when the
 * template lacks it, then its enum values are set to the collected names. Both collectors must be
 * set before initRuleTemplate runs.
 */
package com.brivavia.dorado.sql.intra.rule;

import com.brivavia.dorado.idesupport.initializer.InitializerContext;
import com.brivavia.dorado.idesupport.initializer.RuleTemplateInitializer;
import com.brivavia.dorado.idesupport.template.PropertyTemplate;
import com.brivavia.dorado.idesupport.template.RuleTemplate;
import com.brivavia.dorado.sql.intra.keygen.KeyGeneratorCollecter;
import com.brivavia.dorado.sql.intra.type.SqlTypeCollecter;

/**
 * 为ruleTemplate初始化。
 * 
 */
public class SqlPropertyDefRuleTemplateInitializer implements RuleTemplateInitializer {

	private SqlTypeCollecter sqlTypeCollecter;
	private KeyGeneratorCollecter keyGeneratorCollecter;

	public SqlTypeCollecter getSqlTypeCollecter() {
		return sqlTypeCollecter;
	}

	public void setSqlTypeCollecter(SqlTypeCollecter sqlTypeCollecter) {
		this.sqlTypeCollecter = sqlTypeCollecter;
	}

	public KeyGeneratorCollecter getKeyGeneratorCollecter() {
		return keyGeneratorCollecter;
	}

	public void setKeyGeneratorCollecter(KeyGeneratorCollecter keyGeneratorCollecter) {
		this.keyGeneratorCollecter = keyGeneratorCollecter;
	}

	@Override
	public void initRuleTemplate(RuleTemplate ruleTemplate,
			InitializerContext initializerContext) throws Exception {
		this.initKeyGenerator(ruleTemplate);
		this.initSqlType(ruleTemplate);
	}

	private void initKeyGenerator(RuleTemplate ruleTemplate) {
		String propertyName = "keyGenerator";
		PropertyTemplate property = ruleTemplate.getProperty(propertyName);
		// An existing keyGenerator property is reused so its other settings are kept; only its
		// enum values are replaced.
		if (property == null) {
			property = new PropertyTemplate(propertyName);
			ruleTemplate.addProperty(property);
		}
		KeyGeneratorCollecter keyGeneratorCollecter = this
				.getKeyGeneratorCollecter();
		// The collecter caches its list after the first call, so every template initialized here
		// receives the same array instance.
		String[] names = keyGeneratorCollecter.getKeyGeneratorNames();

		property.setEnumValues(names);
	}

	private void initSqlType(RuleTemplate ruleTemplate) {
		String propertyName = "sqlType";
		PropertyTemplate property = ruleTemplate.getProperty(propertyName);
		// Same pattern as the keyGenerator step: add the sqlType property if missing, then set its
		// choices.
		if (property == null) {
			property = new PropertyTemplate(propertyName);
			ruleTemplate.addProperty(property);
		}
		SqlTypeCollecter sqlTypeCollecter = this.getSqlTypeCollecter();
		String[] names = sqlTypeCollecter.getSqlTypeNames();
		property.setEnumValues(names);
	}

}
