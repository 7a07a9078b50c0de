package com.brivavia.dorado.report.excel;

/**
 * Excel报表中使用的常量
 */
public class Constants {
	
	/**
	 * 报表内容所处的工作表名称
	 */
	public static final String DEFAULT_SHEET = "DoradoReport";
	
	/**
	 * 标识DataBand的前缀
	 */
	public static final String DATA_BAND_PREFIX = "_DataBand";
	
	/**
	 * 标识DataRepeator的前缀
	 */
	public static final String DATA_REPEATOR_PREFIX = "_DataRepeator";

	/**
	 * 标识DataGroup的前缀
	 */
	public static final String DATA_GROUP_PREFIX = "_DataGroup";

	/**
	 * 标识DataBlock的前缀
	 */
	public static final String DATA_BLOCK_PREFIX = "_DataBlock";

	/**
	 * 标识DataBlockContainer的前缀
	 */
	public static final String DATA_BLOCK_CONTAINER_PREFIX = "_DataBlockContainer";
	
	/**
	 * 默认数据集的ID
	 */
	public static final String DEFAULT_DATASET = "$";
	
	/**
	 * 存放命名区域的工作表名称
	 */
	public static final String NAMEDRANGES_SHEET = "NamedRanges";
	
	/**
	 * 存放报表模版配置属性的工作表名称
	 */
	public static final String TEMPLATE_PROPERTIES_SHEET = "TemplateProperties";
}
