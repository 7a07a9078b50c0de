/*
 * String constants used by the SQL module's rule definitions. They cover spring bean references
 * for the property parsers, boolean literals, and a class-name pattern matching the condition
 * model classes. They also hold the configuration keys read for IDE support.
 */
package com.brivavia.dorado.sql.intra.rule;

/**
 * Dorado-Sql中用到的rule规则的变量定义
 * 
 */
public final class RuleExpressions {

    // parsers
    public static final String SqlTypeParser = "spring:dorado.sql.sqlTypeParser";
    public static final String KeyGeneratorParser = "spring:dorado.sql.keyGeneratorParser";
    public static final String BeanPropertyParser = "spring:dorado.sql.beanPropertyParser";

    // values
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    // className matchers
    public static final String Conditions = "com.brivavia.dorado.sql.iapi.model.auto.*Condition";

    // ide keys
    public static final String IDE_SqlTypes = "ide.sqlTypes";
    public static final String IDE_KeyGenerators = "ide.keyGenerators";
}
