package com.brivavia.dorado.jdbc.internal;

/**
 * 定义仓库
 */
public class DefinitionRepository extends AbstractDefinitionRepository {

	
}
