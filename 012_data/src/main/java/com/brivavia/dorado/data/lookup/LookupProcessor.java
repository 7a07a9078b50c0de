/*
 * Fills the lookup fields of a dataset. For each field it finds the record in the lookup dataset
 * whose key fields equal the row's key values, then copies one column from that record.
 * prepareLookupInfos orders a field set's lookup fields so that those sharing a lookup dataset sit
 * together, and wraps each one in a LookupFieldInfo. processDataset then walks the rows from the
 * first, reusing one index and one lookup result while consecutive entries share keys.
 * processCurrent does the same for the current row only.
 */
package com.brivavia.dorado.data.lookup;

import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.FieldSet;
import com.brivavia.dorado.data.Index;
import com.brivavia.dorado.data.LookupField;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;

/**
 * 用于计算关联字段的帮助类。
 * 
 */
public final class LookupProcessor {
	private LookupProcessor() {}
	
	/**
	 * Groups lookup fields by their lookup dataset, creating a group the first time a dataset is
	 * met. It then flattens the groups into one list so that fields sharing a dataset end up next
	 * to each other.
	 */
	private static List arrangeLookupFields(FieldSet fm) {
		ObjectCollection groups = new ObjectList();
		int fcount = fm.getCount();
		for (int i = 0; i < fcount; i++) {
			Field field = fm.getField(i);
			if (field instanceof LookupField) {
				LookupField lufield = (LookupField) field;
				Dataset ludataset = lufield.getLookupDataset();
				LookupGroup group = (LookupGroup) groups.get(ludataset);
				if (group == null) {
					group = new LookupGroup(ludataset);
					groups.add(ludataset, group);
				}
				group.addField(lufield);
			}
		}
		
		List fields = new ArrayList();
		for (int i = 0, fcount2 = groups.size(); i < fcount2; i++) {
			LookupGroup group = (LookupGroup) groups.get(i);
			for (Iterator fit = group.getFields(); fit.hasNext();) {
				fields.add(fit.next());
			}
		}
		
		return fields;
	}
	
	/**
	 * 为关联字段生成一组{@link LookupFieldInfo}。
	 * @param fieldset 所有参与关联字段计算的字段所属的FieldSet。
	 */
	public static List prepareLookupInfos(FieldSet fieldset) {
		List infos = new ArrayList();
		List fields = arrangeLookupFields(fieldset);
		int fcount = fields.size();
		for (int i = 0; i < fcount; i++) {
			infos.add(new LookupFieldInfo(fieldset, (LookupField) fields.get(i)));
		}
		return infos;
	}
	
	/**
	 * 对一个指定的数据集计算一组关联字段。
	 * @param dataset 需要计算关联字段的数据集。
	 * @param lookupInfos 需要计算的关联字段信息。
	 * @see LookupFieldInfo
	 */
	public static void processDataset(Dataset dataset, List lookupInfos) {
		int fcount = lookupInfos.size();
		
		Index index = null;

		// The position is saved so that the finally block can restore it even when a lookup
		// throws.
		Record current = dataset.getCurrent();
		try {
			dataset.moveFirst();
			while (!dataset.isLast()) {
				// These cache variables reset on each row, so the first entry always fetches an
				// index and runs a find against this row's key values.
				Dataset lastLuDS = null;
				Record lkupRec = null;
				String[] lastKFs = null;
				String[] lastLuKFs = null;
				for (int i = 0; i < fcount; i++) {
					LookupFieldInfo info = (LookupFieldInfo) lookupInfos
							.get(i);
					LookupField field = info.getField();
					Dataset luDS = field.getLookupDataset();
					String[] kfs = info.getKeyFields();
					String[] lukfs = info.getLookupKeyFields();

					if (luDS == null) {
						throw new NullPointerException(
								"Lookup Dataset can not be null!");
					}

					// A different lookup dataset or lookup key list needs a new index. Clearing
					// lastKFs and lastLuKFs forces the find below to run again.
					if (!ObjectUtils.equals(lastLuDS, luDS)
							|| !ArrayUtils.isEquals(lastLuKFs, lukfs)) {
						// 切换到新的索引
						lastLuDS = luDS;
						lastKFs = null;
						lastLuKFs = null;
						// 重新获得查找索引
						index = luDS.getIndex(lukfs);
					}

					// An entry with the same key lists as the previous one reuses lkupRec. For
					// example, two fields both keyed by deptId against the same dataset need only
					// one find per row.
					if (!ArrayUtils.isEquals(lastKFs, kfs)
							|| !ArrayUtils.isEquals(lastLuKFs, lukfs)) {
						// 切换到新的查找定位。
						lastKFs = kfs;
						lastLuKFs = lukfs;
						// 准备索引查找值列表
						Object[] values = new Object[kfs.length];
						for (int j = 0; j < kfs.length; j++) {
							values[j] = dataset.getValue(kfs[j]);
						}
						// 获得索引查找结果
						lkupRec = index.find(values);
					}
					// When no record matches, the field keeps whatever value it already had.
					if (lkupRec != null) {
						// 设置当前关联字段的值
						dataset.setValue(field.getName(),
								lkupRec.getValue(info.getLookupField()));
					}
				}
				dataset.moveNext();
			}
		} finally {
			// 将当前操作到开始操作之前的位置。
			dataset.setCurrent(current);
		}
	}

	/**
	 * 对一个指定的数据集中当前行的数据计算一组关联字段。
	 * @param dataset 需要计算关联字段的数据集。
	 * @param lookupInfos 需要计算的关联字段信息。
	 * @see LookupFieldInfo
	 */
	public static void processCurrent(Dataset dataset, List lookupInfos) {
		int fcount = lookupInfos.size();
		for (int i = 0; i < fcount; i++) {
			LookupFieldInfo info = (LookupFieldInfo) lookupInfos.get(i);
			LookupField field = info.getField();
			Dataset lookupDataset = field.getLookupDataset();
			String[] kfs = info.getKeyFields();
			String[] lukfs = info.getLookupKeyFields();

			// Unlike processDataset, this fetches an index and runs a find for every entry, with
			// no reuse.
			Index index = lookupDataset.getIndex(lukfs);
			
			Object[] values = new Object[kfs.length];
			for (int j = 0; j < kfs.length; j++) {
				values[j] = dataset.getValue(kfs[j]);
			}
			Record rec = index.find(values);
			if (rec != null){
				// 设置关联字段的值
				dataset.setValue(field.getName(), rec.getValue(info.getLookupField()));
			}
		}
	}
}
