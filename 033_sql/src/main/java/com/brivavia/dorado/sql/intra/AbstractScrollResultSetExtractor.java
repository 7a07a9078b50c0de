/*
 * Maps a window of rows from a scrollable JDBC result set into records: from a zero-based row
 * offset, up to a maximum count, with each row passed to the row mapper along with its number
 * counted from zero within the window.
 */
package com.brivavia.dorado.sql.intra;

import com.brivavia.dorado.data.variant.Record;
import com.brivavia.dorado.sql.iapi.IRecordRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;

public class AbstractScrollResultSetExtractor {
	private int firstIndex = 0;
	private int maxResults = 0;
	private IRecordRowMapper rowMapper;

	public AbstractScrollResultSetExtractor(IRecordRowMapper rowMapper, int firstIndex, int maxResults) {
		setRowMapper(rowMapper);
		setFirstIndex(firstIndex);
		setMaxResults(maxResults);
	}

	protected int getFirstIndex() {
		return firstIndex;
	}

	protected void setFirstIndex(int firstIndex) {
		this.firstIndex = firstIndex;
	}

	protected int getMaxResults() {
		return maxResults;
	}

	protected void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	protected void setRowMapper(IRecordRowMapper rowMapper) {
		this.rowMapper = rowMapper;
	}

	protected IRecordRowMapper getRowMapper() {
		return rowMapper;
	}

	protected List<Record> doScroll(ResultSet rs) throws SQLException, DataAccessException {
		// absolute is one-based, so firstIndex 0 means the first row; an offset past the last row
		// returns false and yields an empty list. The result set must allow absolute positioning,
		// which forward-only JDBC result sets do not. Example: firstIndex 10 and maxResults 5 map
		// rows 11 through 15 as row numbers 0 to 4.
		if (rs.absolute(firstIndex + 1)) {
			List<Record> results = (maxResults > 0) ? new ArrayList<Record>(maxResults) : new ArrayList<Record>();
			// The first row is mapped before the loop. With maxResults 0 or below, all
			// remaining rows are returned.
			int rowNum = 0;	
			results.add(rowMapper.mapRow(rs, rowNum++));
			while ((maxResults <= 0 || rowNum < maxResults) && rs.next()) {
				Record record = rowMapper.mapRow(rs, rowNum++);
				results.add(record);
			}
			return results;
		}else{
			return new ArrayList<Record>(0);
		}
	}

}
