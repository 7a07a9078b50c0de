/*
 * Converts between the two filter forms: each default accept rebuilds its arguments and delegates
 * to the other, so subclasses must override at least one; null or incomplete input yields false.
 */
package com.brivavia.dorado.stk.common.io.filefilter;

import com.brivavia.dorado.stk.common.lang.utils.StringUtils;

import java.io.File;

/**
 * AbstractFileFilter
 */
public abstract class AbstractFileFilter implements IFileFilter {
	/*
	 * @see com.brivavia.dorado.stk.common.io.filefilter.IFileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File file) {
		boolean accepted = false;
		if (null != file) {
			// A bare name like new File("a.txt") has a null parent, so the default two-argument
			// form rejects it.
			accepted = this.accept(file.getParentFile(), file.getName());
		}
		return accepted;
	}

	/*
	 * @see com.brivavia.dorado.stk.common.io.filefilter.IFileFilter#accept(java.io.File,
	 * java.lang.String)
	 */
	@Override
	public boolean accept(File dir, String name) {
		boolean accepted = false;
		if (null != dir && StringUtils.isNotEmpty(name)) {
			accepted = this.accept(new File(dir, name));
		}
		return accepted;
	}
}
