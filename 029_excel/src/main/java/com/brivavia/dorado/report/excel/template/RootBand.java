package com.brivavia.dorado.report.excel.template;

/**
 * 根区带，覆盖整个报表工作表。
 * <p>
 * Its name can be no workbook name, so it never meets a name of the template, and it works on the
 * current default dataset ("$").
 */
public class RootBand extends DataBand {
	public static final String NAME = "$RootBand";

	public RootBand() {
		super(NAME, "$");
	}
}
