package com.brivavia.dorado.stk.common.io.filefilter;

import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * IFileFilter
 */
public interface IFileFilter extends FileFilter, FilenameFilter {
}
