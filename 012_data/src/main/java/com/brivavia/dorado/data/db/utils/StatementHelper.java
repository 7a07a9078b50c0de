/*
 * Turns SQL with :name parameters into JDBC ? placeholders and records the names in order of
 * appearance. The dialect then prepares the statement and binds values from a VariantSet by those
 * names, so the name array must stay aligned with the placeholders.
 */
package com.brivavia.dorado.data.db.utils;

import com.brivavia.dorado.data.db.dialect.Dialect;
import com.brivavia.dorado.utils.variant.VariantSet;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StatementHelper {
	private Dialect dialect;
	private String translatedSql;
	private String[] parameterNames;

	public StatementHelper(String sql, Dialect dialect) {
		this.dialect = dialect;
		parseSql(sql);
	}
	
	public Dialect getDialect() {
		return dialect;
	}

	/**
	 * Single quotes toggle a quoted state in which colons stay literal. Outside quotes, a colon
	 * becomes ? and starts a name made of letters, digits, _ and dots. For example, "where a=:id
	 * and b=':x'" becomes "where a=? and b=':x'" with names ["id"].
	 */
	private void parseSql(String sql) {
		translatedSql = "";
		List params = new ArrayList();

		boolean inQuot = false;

		boolean inParam = false;
		String param = "";
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);

			if (c == '\'') {
				inQuot = !inQuot;
			} else {
				if (!inQuot && c == ':') {
					inParam = true;
					translatedSql += '?';
					continue;
				}
			}

			if (inParam) {
				if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')
						|| (c >= 'A' && c <= 'Z') || c == '_' || c == '.') {
					param += c;
					// A name running to the end of the text is added here, since no later
					// character would close it.
					if (i + 1 == sql.length()) params.add(param);
					continue;
				} else {
					// The character that ends the name is still appended below; a colon followed
					// by no name character yields a ? and an empty name.
					params.add(param);
					param = "";
					inParam = false;
				}
			}

			translatedSql += c;
		}

		int count = params.size();
		parameterNames = new String[count];
		for (int i = 0; i < count; i++) {
			parameterNames[i] = (String) params.get(i);
		}
	}

	public String getTranslatedSql() {
		return translatedSql;
	}

	public String[] parameterNames() {
		return parameterNames;
	}

	public PreparedStatement getPreparedStatement(Connection connection, 
			boolean retrieveGeneratedKey) throws SQLException {
		// Generated-key statements are prepared on the connection directly; all others go through
		// the dialect.
		if (retrieveGeneratedKey) {
			return connection.prepareStatement(getTranslatedSql(), PreparedStatement.RETURN_GENERATED_KEYS);
		} else {
			return dialect.getStatement(connection, getTranslatedSql());
		}
	}
	
	public void resolveParameters(PreparedStatement statement,
			VariantSet parameters, String dbCharSet, String logicCharSet) 
			throws SQLException, UnsupportedEncodingException {
		dialect.resolveParameters(statement, parameterNames(), parameters, dbCharSet, logicCharSet);
	}
}
