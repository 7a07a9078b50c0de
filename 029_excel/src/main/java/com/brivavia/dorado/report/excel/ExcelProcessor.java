/*
 * Fills a spreadsheet template with report data and writes the result to a stream. process copies
 * the template into a writable workbook, reads and removes an optional TemplateProperties sheet,
 * and turns specially prefixed workbook names into nested bands. It collects each band's cells,
 * merged ranges and range names, hands the root band to a band processor, then re-points the names
 * at the rows and columns actually written. Bands and named ranges are shared with the band
 * processor through the Context, and listeners run before and after the processing step. The
 * static bandClassMap is rebuilt by every constructor call and shared by all instances.
 */
package com.brivavia.dorado.report.excel;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.fileloader.DefaultFileLoader;
import com.brivavia.dorado.report.excel.engine.BandProcessor;
import com.brivavia.dorado.report.excel.engine.BandProcessorFactory;
import com.brivavia.dorado.report.excel.engine.Context;
import com.brivavia.dorado.report.excel.engine.DefaultBandProcessorFactory;
import com.brivavia.dorado.report.excel.template.Band;
import com.brivavia.dorado.report.excel.template.CellDefinition;
import com.brivavia.dorado.report.excel.template.NamedRangeDefinition;
import com.brivavia.dorado.report.excel.template.RangeDefinition;
import com.brivavia.dorado.report.excel.template.RootBand;
import com.brivavia.dorado.report.excel.template.Template;
import com.brivavia.dorado.utils.ClassHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jxl.Cell;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.biff.EmptyCell;
import jxl.write.Blank;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.lang.StringUtils;

/**
 * Subclasses can override loadTemplateProperties to read further keys from the template's
 * TemplateProperties sheet.
 */
public abstract class ExcelProcessor {
	/**
	 * Shared by all instances; process also stores it in the context under "bandProcessorFactory"
	 * so that band processors can reach it.
	 */
	private static BandProcessorFactory bandProcessorFactory = new DefaultBandProcessorFactory();

	/**
	 * Maps a name prefix such as "_DataBand" to the band class built for it; analyseBands walks
	 * the entries in insertion order and stops at the first one that yields a band.
	 */
	private static volatile Map bandClassMap;

	/**
	 * Each construction replaces the shared map with a fresh LinkedMap, which keeps the put order
	 * below as the lookup order; the classes are loaded once and cached in the static fields.
	 */
	public ExcelProcessor() {
		Map map = new LinkedMap();
		map.put("_DataBand", dataBandClass == null ? (dataBandClass = ExcelProcessor
				.loadClass("com.brivavia.dorado.report.excel.template.DataBand"))
				: dataBandClass);
		map.put("_DataRepeator", dataRepeatorClass == null ? (dataRepeatorClass = ExcelProcessor
				.loadClass("com.brivavia.dorado.report.excel.template.DataRepeator"))
				: dataRepeatorClass);
		map.put("_DataGroup", dataGroupClass == null ? (dataGroupClass = ExcelProcessor
				.loadClass("com.brivavia.dorado.report.excel.template.DataGroup"))
				: dataGroupClass);
		map.put("_DataBlockContainer", dataBlockContainerClass == null ? (dataBlockContainerClass = ExcelProcessor
				.loadClass("com.brivavia.dorado.report.excel.template.DataBlockContainer"))
				: dataBlockContainerClass);
		map.put("_DataBlock", dataBlockClass == null ? (dataBlockClass = ExcelProcessor
				.loadClass("com.brivavia.dorado.report.excel.template.DataBlock"))
				: dataBlockClass);
		bandClassMap = map;
	}

	/**
	 * A band name must resolve to exactly one area; a name defined over two separate areas fails
	 * here rather than silently using the first.
	 */
	private void checkSingleRange(String name, Range[] ranges) {
		if (ranges.length > 1) {
			throw new IllegalArgumentException("There are more than one Band named \""
					+ name + "\".");
		}
	}

	/**
	 * Returns true when band1's rectangle lies inside band2's, edges inclusive, and false for the
	 * same band. Identical rectangles throw as overlapping; a band that starts before the other
	 * and ends inside it on one axis while meeting it on the other throws as crossed. Because
	 * analyseBands calls this for every ordered pair, both directions of a crossing are checked.
	 */
	private boolean isContainedIn(Band band1, Band band2) {
		if (band1 == band2) {
			return false;
		}

		int bandOriginColumn1 = band1.getOriginColumn();
		int bandOriginRow1 = band1.getOriginRow();
		// End positions are inclusive: origin column 2 with span 3 ends at column 4.
		int bandEndColumn1 = bandOriginColumn1 + band1.getColumnSpan() - 1;
		int bandEndRow1 = bandOriginRow1 + band1.getRowSpan() - 1;

		int bandOriginColumn2 = band2.getOriginColumn();
		int bandOriginRow2 = band2.getOriginRow();
		int bandEndColumn2 = bandOriginColumn2 + band2.getColumnSpan() - 1;
		int bandEndRow2 = bandOriginRow2 + band2.getRowSpan() - 1;

		if (bandOriginRow1 == bandOriginRow2 && bandEndRow1 == bandEndRow2
				&& bandOriginColumn1 == bandOriginColumn2
				&& bandEndColumn1 == bandEndColumn2) {
			throw new IllegalArgumentException("Overlaped Bands found. \""
					+ band1.getName() + "\" & \"" + band2.getName() + "\".");
		}
		// Example of a crossing: band1 columns 0–2, row 0 and band2 columns 1–4, rows 0–3; band1
		// ends at column 2, which is at or past 1 and before 4, and the rows meet, so this throws.
		if ((bandEndColumn1 >= bandOriginColumn2 && bandOriginColumn1 < bandOriginColumn2 && bandEndColumn1 < bandEndColumn2
				&& bandEndRow1 >= bandOriginRow2 && bandOriginRow1 <= bandEndRow2)
				|| (bandEndRow1 >= bandOriginRow2 && bandOriginRow1 < bandOriginRow2 && bandEndRow1 < bandEndRow2
				&& bandEndColumn1 >= bandOriginColumn2 && bandOriginColumn1 <= bandEndColumn2)) {
			throw new IllegalArgumentException("Crossed Bands found. \""
					+ band1.getName() + "\" & \"" + band2.getName() + "\".");
		}

		if (bandOriginColumn1 >= bandOriginColumn2
				&& bandEndColumn1 <= bandEndColumn2
				&& bandOriginRow1 >= bandOriginRow2
				&& bandEndRow1 <= bandEndRow2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds one Band per workbook name whose prefix matches bandClassMap, keeps only those on the
	 * first sheet, then links each band to its smallest enclosing band, with the root band as
	 * parent of the top-level ones.
	 */
	protected void analyseBands(WritableWorkbook workbook,
			WritableSheet writableSheet, RootBand rootBand) throws Exception {

		List bands = new ArrayList();
		String[] names = workbook.getRangeNames();
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			Range[] ranges = workbook.findByName(name);
			// Names that resolve to no area are skipped entirely.
			if (ranges.length > 0) {
				Band band = null;
				String tmpName = name;

				// A trailing numeric suffix is ignored for matching, so "_DataBand.orders.2"
				// matches as "_DataBand.orders"; the full name is still what the band constructor
				// receives.
				int dotIndex = name.lastIndexOf(".");
				if (dotIndex > 0
						&& StringUtils.isNumeric(tmpName.substring(dotIndex + 1))) {
					tmpName = tmpName.substring(0, dotIndex);
				}

				Iterator it = bandClassMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					String prefix = (String) entry.getKey();
					Class clazz = (Class) entry.getValue();

					// Data-band classes accept the bare prefix, giving part "$", or prefix plus
					// "." plus a part name: "_DataBand.orders" gives part "orders". A name like
					// "_DataBandX" starts with the prefix but has no dot after it, so part stays
					// null and the entry is skipped.
					if ((abstractDataBandClass == null ? (abstractDataBandClass = ExcelProcessor
							.loadClass("com.brivavia.dorado.report.excel.template.AbstractDataBand"))
							: abstractDataBandClass).isAssignableFrom(clazz)) {
						if (!tmpName.startsWith(prefix)) {
							continue;
						}
						String part = null;
						if (prefix.equals(tmpName)) {
							part = "$";
						} else if (tmpName.charAt(prefix.length()) == '.') {
							part = tmpName.substring(prefix.length() + 1);
						}

						if (StringUtils.isNotEmpty(part)) {
							// A DataGroup needs a two-level part: "_DataGroup.dept.header" calls
							// the three-String constructor with ("_DataGroup.dept.header", "dept",
							// "header"). A part without an inner dot, including "$", yields no
							// group band.
							if ((dataGroupClass == null ? (dataGroupClass = ExcelProcessor
									.loadClass("com.brivavia.dorado.report.excel.template.DataGroup"))
									: dataGroupClass).isAssignableFrom(clazz)) {
								dotIndex = part.indexOf(".");
								if (dotIndex > 0) {
									String p1 = part;
									String partName = part.substring(0, dotIndex);
									String unitName = p1.substring(dotIndex + 1);
									Constructor constructor = clazz.getConstructor(
											new Class[] {
													stringClass == null ? (stringClass = ExcelProcessor
															.loadClass("java.lang.String"))
															: stringClass,
													stringClass == null ? (stringClass = ExcelProcessor
															.loadClass("java.lang.String"))
															: stringClass,
													stringClass == null ? (stringClass = ExcelProcessor
															.loadClass("java.lang.String"))
															: stringClass });
									band = (Band) constructor.newInstance(new Object[] {
											name, partName, unitName });
								} else {
									continue;
								}
							} else {
								Constructor constructor = clazz
										.getConstructor(new Class[] {
												stringClass == null ? (stringClass = ExcelProcessor
														.loadClass("java.lang.String"))
														: stringClass,
												stringClass == null ? (stringClass = ExcelProcessor
														.loadClass("java.lang.String"))
														: stringClass });
								band = (Band) constructor.newInstance(new Object[] {
										name, part });
							}
						} else {
							continue;
						}
					} else {
						// Classes that are not data bands match only on the exact prefix and are
						// built with the name alone.
						if (prefix.equals(tmpName)) {
							Constructor constructor = clazz
									.getConstructor(new Class[] { stringClass == null ? (stringClass = ExcelProcessor
											.loadClass("java.lang.String"))
											: stringClass, });
							band = (Band) constructor.newInstance(new Object[] { name });
						} else {
							continue;
						}
					}
					// The first entry that produces a band ends the search.
					break;
				}
				if (band != null) {
					checkSingleRange(name, ranges);

					Range range = ranges[0];
					int firstSheetIndex = range.getFirstSheetIndex();
					int lastSheetIndex = range.getLastSheetIndex();
					// Bands whose area lies on any sheet but index 0, or spans several sheets, are
					// dropped. Spans are inclusive: top-left (1,3) to bottom-right (4,5) gives
					// column span 4 and row span 3.
					if (firstSheetIndex == 0 && lastSheetIndex == 0) {
						int firstColumn = range.getTopLeft().getColumn();
						int firstRow = range.getTopLeft().getRow();
						band.setOriginColumn(firstColumn);
						band.setColumnSpan(range.getBottomRight().getColumn()
								- firstColumn + 1);
						band.setOriginRow(firstRow);
						band.setRowSpan(range.getBottomRight().getRow() - firstRow + 1);
						bands.add(band);
					}
				}
			}
		}

		// Chooses the innermost enclosing band as parent: a candidate replaces the current parent
		// only if it lies inside that parent. Example: A rows 0–10, B rows 2–5, C row 3; whichever
		// of A or B is seen first, C ends up with parent B. These calls also run the overlap and
		// crossing checks on every pair.
		for (Iterator iter1 = bands.iterator(); iter1.hasNext();) {
			Band subBand = (Band) iter1.next();
			for (Iterator iter2 = bands.iterator(); iter2.hasNext();) {
				Band parentBand = (Band) iter2.next();
				if (subBand != parentBand && isContainedIn(subBand, parentBand)) {
					Band band = subBand.getParentBand();
					if (band == null || isContainedIn(parentBand, band)) {
						subBand.setParentBand(parentBand);
					}
				}
			}
		}
		// Bands inside no other band hang off the root.
		for (Iterator iter1 = bands.iterator(); iter1.hasNext();) {
			Band band = (Band) iter1.next();
			if (band.getParentBand() == null) {
				band.setParentBand(rootBand);
			}
		}
	}

	/**
	 * Walks depth-first with children handled before their parent, so the shared visitedCellSet
	 * gives each cell and merged range to the innermost band that covers it; a parent skips
	 * anything a child has already claimed.
	 */
	private void collectBandContents(Band band, WritableWorkbook workbook,
			WritableSheet writableSheet, Set visitedCellSet, Context context) {
		Iterator it = band.getSubBands().iterator();
		while (it.hasNext()) {
			Band subBand = (Band) it.next();
			collectBandContents(subBand, workbook, writableSheet, visitedCellSet, context);
		}

		List cellDefs = band.getCells();
		List rangeDefs = band.getRanges();

		int bandOriginColumn = band.getOriginColumn();
		int bandEndColumn = bandOriginColumn + band.getColumnSpan() - 1;
		int bandOriginRow = band.getOriginRow();
		int bandEndRow = bandOriginRow + band.getRowSpan() - 1;

		int rowCount = writableSheet.getRows();
		// Rows past the sheet's last used row are not read, so a band that extends below the data
		// just yields fewer cells.
		for (int i = bandOriginRow; i <= bandEndRow && i < rowCount; i++) {
			Cell[] cells = writableSheet.getRow(i);
			for (int j = 0; j < cells.length; j++) {
				Cell cell = cells[j];

				int cellColumn = cell.getColumn();
				if (visitedCellSet.contains(cell) || cellColumn < bandOriginColumn
						|| cellColumn > bandEndColumn)
					continue;
				// Empty and blank cells are still marked visited, so an enclosing band does not
				// pick them up either, but they get no definition.
				visitedCellSet.add(cell);
				if (cell instanceof EmptyCell || cell instanceof Blank)
					continue;
				cellDefs.add(new CellDefinition(cell, band));
			}
		}

		// A merged range belongs to this band only if it lies wholly inside it; the visited set
		// holds Range objects as well as cells.
		Range[] mergedCellRanges = writableSheet.getMergedCells();
		for (int i = 0; i < mergedCellRanges.length; i++) {
			Range mergedCellRange = mergedCellRanges[i];
			Cell topLeft = mergedCellRange.getTopLeft();
			Cell bottomRight = mergedCellRange.getBottomRight();
			int firstColumn = topLeft.getColumn();
			int firstRow = topLeft.getRow();
			int lastColumn = bottomRight.getColumn();
			int lastRow = bottomRight.getRow();

			if (visitedCellSet.contains(mergedCellRange)
					|| firstColumn < bandOriginColumn || lastColumn > bandEndColumn
					|| firstRow < bandOriginRow || lastRow > bandEndRow)
				continue;
			visitedCellSet.add(mergedCellRange);
			rangeDefs.add(new RangeDefinition(mergedCellRange, band));
		}

		// Tags each of this band's cell definitions with every workbook name whose area covers it,
		// band names included.
		String[] names = workbook.getRangeNames();
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			Range[] ranges = workbook.findByName(name);
			for (int j = 0; j < ranges.length; j++) {
				Range range = ranges[j];

				Cell topLeft = range.getTopLeft();
				Cell bottomRight = range.getBottomRight();
				int firstColumn = topLeft.getColumn();
				int firstRow = topLeft.getRow();
				int lastColumn = bottomRight.getColumn();
				int lastRow = bottomRight.getRow();

				for (Iterator iter = cellDefs.iterator(); iter.hasNext();) {
					CellDefinition cellDef = (CellDefinition) iter.next();

					int cellColumn = cellDef.getOriginColumn();
					int cellRow = cellDef.getOriginRow();
					if (cellColumn >= firstColumn && cellColumn <= lastColumn
							&& cellRow >= firstRow && cellRow <= lastRow) {
						cellDef.addRangeName(name);
					}
				}

			}
		}

		// Every band, the root included, is registered in the context under its name so process
		// can look it up afterwards.
		Map bands = context.getBands();
		bands.put(band.getName(), band);
	}

	/**
	 * The root band covers the whole sheet, from row 0 and column 0 up to the used row and column
	 * counts.
	 */
	public Band analyseTemplate(WritableWorkbook workbook, WritableSheet writableSheet,
			Context context) throws Exception {
		RootBand rootBand = new RootBand();
		rootBand.setRowSpan(writableSheet.getRows());
		rootBand.setLastRow(writableSheet.getRows());
		rootBand.setColumnSpan(writableSheet.getColumns());
		rootBand.setLastColumn(writableSheet.getColumns());

		analyseBands(workbook, writableSheet, rootBand);
		collectBandContents(rootBand, workbook, writableSheet, new HashSet(), context);

		Map namedRanges = context.getNamedRanges();
		String[] rangeNames = workbook.getRangeNames();
		int n = 0;
		for (int i = 0; i < rangeNames.length; i++) {
			String rangeName = rangeNames[i];
			// Names without a leading "_" become named ranges, each given its own column on a
			// hidden NamedRanges sheet with the name in row 0. Example: names "_DataBand.a",
			// "regions", "cities" give regions column 0 and cities column 1. The sheet is created
			// at the end of the workbook on the first such name.
			if (!rangeName.startsWith("_")) {
				namedRanges.put(rangeName, new NamedRangeDefinition(rangeName, n));

				WritableSheet namedRangeSheet = workbook.getSheet("NamedRanges");
				if (namedRangeSheet == null) {
					namedRangeSheet = workbook.createSheet("NamedRanges", workbook
							.getNumberOfSheets());
					namedRangeSheet.getSettings().setHidden(true);
				}

				namedRangeSheet.addCell(new Label(n, 0, rangeName));
				n++;
			}
		}

		// Validation runs only after all bands have their contents, so each band can check its
		// cells and children together.
		Collection bands = context.getBands().values();
		Iterator it = bands.iterator();
		while (it.hasNext()) {
			Band band = (Band) it.next();
			band.validate();
		}

		return rootBand;
	}

	/**
	 * The template file defaults to the report.defaultExportTemplate setting, falling back to the
	 * bundled default template when that is unset.
	 */
	protected WritableWorkbook createWorkBook(Template template, Context context,
			OutputStream outputStream) throws Exception {
		String templateFile = template.getTemplateFile();
		WorkbookSettings workbookSettings = new WorkbookSettings();

		if (StringUtils.isEmpty(templateFile)) {
			templateFile = Setting
					.getString(
							"report.defaultExportTemplate",
							"classpath:com/brivavia/dorado/report/excel/default-export-template.xls");
		}

		DefaultFileLoader fileLoader = new DefaultFileLoader();
		fileLoader.setFile(templateFile);
		InputStream templateInputStream = fileLoader.getInputStream();
		WritableWorkbook workbook;
		// The template stream is closed even if parsing fails; the new workbook writes to
		// outputStream, not to the template.
		try {
			Workbook templateWorkbook = Workbook
					.getWorkbook(templateInputStream);
			workbook = Workbook.createWorkbook(outputStream,
					templateWorkbook, workbookSettings);
		} finally {
			templateInputStream.close();
		}
		// Column A holds keys and column B values; rows with an empty key are skipped. The sheet
		// is removed so it never appears in the output, before any listeners are loaded from it.
		Sheet propertiesSheet = workbook.getSheet("TemplateProperties");
		if (propertiesSheet != null) {
			Properties properties = new Properties();
			int rowCount = propertiesSheet.getRows();
			for (int i = 0; i < rowCount; i++) {
				Cell keyCell = propertiesSheet.getCell(0, i);
				String key = keyCell.getContents();
				if (StringUtils.isNotEmpty(key)) {
					Cell valueCell = propertiesSheet.getCell(1, i);
					String value = valueCell.getContents();
					properties.setProperty(key, value);
				}
			}

			WritableSheet[] sheets = workbook.getSheets();
			for (int j = 0; j < sheets.length; j++) {
				if (sheets[j] == propertiesSheet) {
					workbook.removeSheet(j);
				}
			}
			loadTemplateProperties(template, properties, context);
		}
		return workbook;
	}

	/**
	 * processorListener holds semicolon-separated class names; each is instantiated and appended
	 * to the template's listeners, after any already there.
	 */
	protected void loadTemplateProperties(Template template, Properties properties,
			Context context) throws Exception {
		List listeners = template.getListeners();
		String str = properties.getProperty("processorListener");
		if (StringUtils.isNotBlank(str)) {
			String[] names = str.split(";");
			for (int i = 0; i < names.length; i++) {
				Object processorListener = ClassHelper
						.newInstance(names[i]);
				listeners.add(processorListener);
			}
		}
	}

	/**
	 * Sets jxl.nowarnings to true as a system property, which affects the whole JVM. The default
	 * listener from the report.defaultExcelProcessorListener setting is added before
	 * createWorkBook, so it comes ahead of listeners named in the template. Every listener must
	 * implement ExcelProcessorListener, or the cast below throws.
	 */
	public void process(Template template, Context context, OutputStream outputStream)
			throws Exception {
		System.setProperty("jxl.nowarnings", Boolean.toString(true));

		List listeners = template.getListeners();
		String defaultExcelProcessorListenerClassName = Setting
				.getString("report.defaultExcelProcessorListener");
		if (StringUtils.isNotBlank(defaultExcelProcessorListenerClassName)) {
			Object processorListener = ClassHelper
					.newInstance(defaultExcelProcessorListenerClassName);
			listeners.add(processorListener);
		}

		WritableWorkbook workbook = createWorkBook(template, context, outputStream);
		WritableSheet writableSheet = null;
		String sheetName = null;
		if (workbook.getNumberOfSheets() > 0) {
			writableSheet = workbook.getSheet(0);
		}

		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			ExcelProcessorListener listener = (ExcelProcessorListener) it.next();
			// beforeProcess sees a null sheet when the template has no sheets, because the sheet
			// is only created afterwards.
			listener.beforeProcess(template, workbook, writableSheet, context);
		}

		// The first sheet is named "DoradoReport" while processing runs, and its own name is
		// restored before afterProcess.
		if (writableSheet == null) {
			writableSheet = workbook.createSheet("DoradoReport", 0);
		} else {
			sheetName = writableSheet.getName();
			writableSheet.setName("DoradoReport");
		}

		Band rootBand = analyseTemplate(workbook, writableSheet, context);
		// Read before processing: removing the template rows drops the names that lay on them.
		String[] names = workbook.getRangeNames();
		BandProcessor bandProcessor = bandProcessorFactory
				.createBandProcessor(rootBand);
		context.setAttribute("bandProcessorFactory", bandProcessorFactory);
		bandProcessor.process(rootBand, template, workbook, writableSheet, context);

		WritableSheet namedRangeSheet = workbook.getSheet("NamedRanges");
		Map namedRanges = context.getNamedRanges();
		Map bands = context.getBands();

		// Named ranges are re-pointed at their column on the NamedRanges sheet from row 1 to
		// currentRow - 1, with the last row never below 1: a currentRow of 6 gives rows 1–5, and 1
		// gives row 1. Band names span all written columns from the band's first row to its last;
		// other names are left as they are.
		for (int i = 0; i < names.length; i++) {
			String name = names[i];

			NamedRangeDefinition namedRangeDef = (NamedRangeDefinition) namedRanges
					.get(name);
			if (namedRangeDef != null) {
				int n = namedRangeDef.getColumn();
				int lastRow = namedRangeDef.getCurrentRow() - 1;
				if (lastRow < 1) lastRow = 1;

				workbook.removeRangeName(name);
				workbook.addNameArea(name, namedRangeSheet, n, 1, n, lastRow);
			} else {
				Band band = (Band) bands.get(name);
				if (band != null) {
					int lastColumn = writableSheet.getColumns() - 1;
					workbook.removeRangeName(name);
					workbook.addNameArea(name, writableSheet, 0, band.getFirstRow(),
							lastColumn, band.getLastRow());
				}
			}
		}

		if (sheetName != null) {
			writableSheet.setName(sheetName);
		}
		it = listeners.iterator();
		while (it.hasNext()) {
			ExcelProcessorListener listener = (ExcelProcessorListener) it.next();
			listener.afterProcess(template, workbook, writableSheet, context);
		}

		// write must come before close; the output stream itself is left open for the caller.
		workbook.write();
		workbook.close();
	}

	/**
	 * Lazily loaded and cached class objects, filled on first use through loadClass.
	 */
	static Class abstractDataBandClass;

	static Class dataBandClass;

	static Class dataRepeatorClass;

	static Class dataGroupClass;

	static Class dataBlockContainerClass;

	static Class dataBlockClass;

	static Class stringClass;

	/**
	 * A missing class surfaces as NoClassDefFoundError, with the ClassNotFoundException as its
	 * cause.
	 */
	static final Class loadClass(String pClassName) {
		try {
			return Class.forName(pClassName);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
	}
}
