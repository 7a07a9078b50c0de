/*
 * Builds grid reports from a template. buildJasperDesign loads the template, removes its sample
 * header cell, detail cell and "id" field, and then adds one column per ReportField. fillReport
 * fetches rows from the data provider named under "dataProviderId" and fills the compiled report
 * with them. Entries under "printParameter" are merged into both the provider query and the report
 * parameters.
 */
package com.brivavia.dorado.jreport.builder;

import com.brivavia.dorado.data.ParameterWrapper;
import com.brivavia.dorado.data.provider.DataProvider;
import com.brivavia.dorado.data.provider.Page;
import com.brivavia.dorado.data.type.DataType;
import com.brivavia.dorado.jreport.ViewManager;
import com.brivavia.dorado.jreport.controller.ReportDataResolver;
import com.brivavia.dorado.jreport.model.Mapping;
import com.brivavia.dorado.jreport.model.Report;
import com.brivavia.dorado.jreport.model.ReportField;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.HorizontalTextAlignEnum;
import net.sf.jasperreports.engine.type.OrientationEnum;
import net.sf.jasperreports.engine.type.StretchTypeEnum;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class SingleDataGridTemplateReportBuilder extends AbstractReportBuilder{
	
	/**
	 * Resolves the data provider by id when rows are fetched, so it must be set before fillReport.
	 */
	@Autowired
	@Qualifier("jreport.viewManager")
	public ViewManager viewManager;
	
	/**
	 * Called from compiled report expressions, so it must stay public and static. Mapping has the
	 * form "k=v,...": with "1=Yes,0=No," a value of 1 gives "Yes". The first match wins, and
	 * unmatched values pass through. A null value passes through; a matching entry without '=' throws.
	 */
	public static Object mappingValue(Object value, String mapping) {
		if (mapping != null && !mapping.equals("")) {
			for (String m : mapping.split(",")) {
				String[] values = m.split("=");
				if (value != null && value.toString().equals(values[0])) {
					return values[1];
				}
			}
		}
		return value;
	}
	
	/**
	 * Turns text into a Java string literal for a report expression. Control characters, quotes,
	 * backslashes and '$' are written as char codes, so they can neither end the literal nor start
	 * an expression token. For example, a"b becomes "a"+(char)34+"b".
	 */
	private static String toStringExpression(String text) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c < 32 || c == '"' || c == '\\' || c == '$') {
				sb.append("\"+(char)").append((int) c).append("+\"");
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
	
	private static String fieldReference(String property) {
		// A '}' would close the $F{...} reference early, so such names are rejected, and so is
		// null.
		if (property == null || property.indexOf('}') >= 0) {
			throw new IllegalArgumentException("Invalid report field property: " + property);
		}
		return "$F{" + property + "}";
	}
	
	@Override
	public JasperDesign buildJasperDesign(Report report,InputStream is)throws Exception{
		
		JasperDesign jd = JRXmlLoader.load(is);
		//获取所有的报表模板结构元素
		JRDesignBand title = (JRDesignBand) jd.getTitle();
		// The template needs title, column header and detail bands holding elements keyed "title",
		// "header" and "detail", or the casts and the calls below fail. Only the first detail band
		// is used.
		JRDesignBand columnHeader = (JRDesignBand) jd.getColumnHeader();
		JRDesignBand detail = (JRDesignBand) jd.getDetailSection().getBands()[0];
		
		JRDesignStaticText titleField = (JRDesignStaticText) title.getElementByKey("title");
		JRDesignStaticText headerField = (JRDesignStaticText) columnHeader.getElementByKey("header");
		
		JRDesignTextField detailField = (JRDesignTextField) detail.getElementByKey("detail");
		
		//将标题字段和明细字段从模板中删除
		columnHeader.removeElement(headerField);
		// The sample cells leave the bands so only the per-field clones appear, but they still
		// serve as the first clone source.
		detail.removeElement(detailField);
		jd.removeField("id");
		//设置纸张高度和宽度
		int pageW = report.getPageWidth()>0?report.getPageWidth():jd.getPageWidth();
		int pageH = report.getPageHeight()>0?report.getPageHeight():jd.getPageHeight(); 
		// Landscape swaps the sizes, each falling back to the template value when the report's
		// value is not positive. A 595 by 842 report becomes 842 wide and 595 high.
		if(StringUtils.isNotEmpty(report.getOrientation())&&report.getOrientation().equals("Landscape")){
			jd.setOrientation(OrientationEnum.LANDSCAPE);
			pageW = report.getPageHeight()>0?report.getPageHeight():jd.getPageHeight();
			pageH = report.getPageWidth()>0?report.getPageWidth():jd.getPageWidth();
		}
		else{
			jd.setOrientation(OrientationEnum.PORTRAIT);
		}
		jd.setPageWidth(pageW);
		jd.setPageHeight(pageH);
		//设置数据区宽度,以适应打印纸张
		int leftM = report.getLeftMargin()>0?report.getLeftMargin():jd.getLeftMargin();
		int rightM = report.getRightMargin()>0?report.getRightMargin():jd.getRightMargin();
		// With width 842 and margins of 20 and 20, the column is 802 wide.
		jd.setColumnWidth(pageW - leftM - rightM);
		titleField.setWidth(pageW - leftM - rightM);
		//动态添加标题字段
		if(report.getTitle()!=null)
			titleField.setText(report.getTitle());
		else{
			// The band shrinks by the removed cell's height, so no blank strip is printed.
			title.removeElement(titleField);
			title.setHeight(title.getHeight()-titleField.getHeight());
		}
		//设置各边距
		if(report.getLeftMargin()>0)
			jd.setLeftMargin(report.getLeftMargin());
		if(report.getRightMargin()>0)
			jd.setRightMargin(report.getRightMargin());
		if(report.getTopMargin()>0)
			jd.setTopMargin(report.getTopMargin());
		if(report.getBottomMargin()>0)
			jd.setBottomMargin(report.getBottomMargin());
		
		//动态增加字段
		JRDesignField field = null;
		// x is the left edge of the next column, so columns are laid out left to right in field
		// order.
		int x=0;
		for(ReportField f:report.getFields()){
			field = new JRDesignField();
			// Each column clones the previous clone, so every column inherits the template cell's
			// styling.
			headerField = (JRDesignStaticText) headerField.clone();
			detailField = (JRDesignTextField) detailField.clone(); 
			// The value class is chosen by substring of the lower-cased data type, tested in
			// order. "java.lang.Long" gives Long, "Integer" gives Integer, and an unmatched type
			// gives String. A null data type throws.
			field.setName(f.getProperty());
			//设置字段的数据类型
			if(f.getDataType().toLowerCase().contains("long"))
				field.setValueClass(Long.class);
			else if(f.getDataType().toLowerCase().contains("int"))
				field.setValueClass(Integer.class);
			else if(f.getDataType().toLowerCase().contains("float"))
				field.setValueClass(Float.class);
			else if(f.getDataType().toLowerCase().contains("double"))
				field.setValueClass(Double.class);
			else if(f.getDataType().toLowerCase().contains("bigdecimal"))
				field.setValueClass(BigDecimal.class);
			else if(f.getDataType().toLowerCase().contains("boolean"))
				field.setValueClass(Boolean.class);
			else
				field.setValueClass(String.class);
			// Codes 0, 1 and 2 mean left, center and right; any other code keeps the template
			// alignment.
			if(f.getAlign()==0)
				detailField.setHorizontalTextAlign(HorizontalTextAlignEnum.LEFT);
			else if(f.getAlign()==1)
				detailField.setHorizontalTextAlign(HorizontalTextAlignEnum.CENTER);
			else if(f.getAlign()==2)
				detailField.setHorizontalTextAlign(HorizontalTextAlignEnum.RIGHT);
			//加入字段列表 
			jd.addField(field);
			// A nonzero grid width scales widths with integer division: a column of 555, a grid
			// width of 1000 and a field width of 200 give 111. A grid width of 0 uses the field
			// width as is.
			int width = report.getGridWidth()==0?f.getWidth():jd.getColumnWidth() * f.getWidth()/report.getGridWidth();
			//设置标题字段的位置和宽度
			headerField.setX(x);
			headerField.setWidth(width);
			headerField.setText(f.getTitle());
			columnHeader.addElement(headerField);
			detailField.setX(x);
			detailField.setWidth(width);
			// This lets long values grow the row while the row's cells keep one height.
			detailField.setStretchType(StretchTypeEnum.RELATIVE_TO_BAND_HEIGHT);
			detailField.setStretchWithOverflow(true);
			//设置格式化字符串
			detailField.setPattern(f.getPattern());
			//设置字段的数据值
			List<Mapping> ms = f.getMapping();
			// The pairs are joined as text such as "1=Yes,0=No," and handed to mappingValue at
			// fill time. Keys and values must not contain ',' or '=', because mappingValue splits
			// on them.
			if(ms!=null){
				String mappingStr = "";
				for(Mapping m:ms){
					mappingStr += m.getKey()+"="+m.getValue()+",";
				}
				detailField.setExpression(new JRDesignExpression("com.brivavia.dorado.jreport.builder.SingleDataGridTemplateReportBuilder.mappingValue("+fieldReference(f.getProperty())+","+toStringExpression(mappingStr)+")"));
			}else{
				detailField.setExpression(new JRDesignExpression(fieldReference(f.getProperty())));
			}
			
			detail.addElement(detailField);
			//累计 x
			x += width;
		}
		return jd;
	}
	
	@Override
	public JasperPrint fillReport(Map<String, Object> reportParameter, JasperReport jasperReport) {
		JasperPrint jp;
		try {
			// Exceptions are printed and rethrown unchecked.
			Collection<Object> datas = this.getDataProviderData(reportParameter);
			JRDataSource datesource = new JRBeanCollectionDataSource(datas);
			// Nested "printParameter" entries become top-level report parameters.
			addPrintParameter(reportParameter);
			jp = JasperFillManager.fillReport(jasperReport,reportParameter,datesource);
			return jp;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Copies the map's own "printParameter" entries into it, overwriting keys of the same name.
	 * Nothing changes when that entry is absent.
	 */
	private void addPrintParameter(Map<String, Object> reportParameter){
		@SuppressWarnings("unchecked")
		Map<String,Object> params = (Map<String, Object>) reportParameter.get("printParameter");
		if(params!=null){
			for(Map.Entry<String,Object> entry:params.entrySet()){
				reportParameter.put(entry.getKey(), entry.getValue());
			}
		}else{
			return;
		}
	}
	
	@Override
	public String getTemplateName() {
		return "Grid";
	}
	
	private Collection<Object> getDataProviderData(Map<String, Object> map)throws Exception{
		Collection<Object> result = null;
		// A null map yields no rows rather than an error.
		if(map == null)
			return new ArrayList<Object>();
		@SuppressWarnings("unchecked")
		Map<String,Object> dpParameter = (Map<String, Object>) map.get("dataProviderParameter");
		String dataProviderId = (String) map.get("dataProviderId");
		DataType scope = null;
		if(dpParameter == null)
			dpParameter = new HashMap<String,Object>();
		//将附加的查询参数加入到dataProviderParameter中
		addPrintParameter(dpParameter);
		@SuppressWarnings("unchecked")
		Map<String,Object> printParams = (Map<String, Object>) map.get("printParameter");
		if(printParams!=null)
			dpParameter.putAll(printParams);
		Object parameter = new ParameterWrapper(dpParameter, null);
		DataProvider dp = viewManager.getDataProvider(dataProviderId);
		// The provider fills one Page built from ReportDataResolver.pageSize and 1, and its
		// entities become the report rows.
		Page<Object> pagedData = new Page<Object>(ReportDataResolver.pageSize,1);
		dp.getPagingResult(parameter, pagedData,scope);
		result = pagedData.getEntities();
		return result;
	}

	public ViewManager getViewManager() {
		return viewManager;
	}

	public void setViewManager(ViewManager viewManager) {
		this.viewManager = viewManager;
	}
}
