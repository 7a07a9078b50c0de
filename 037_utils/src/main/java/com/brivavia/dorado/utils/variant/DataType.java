package com.brivavia.dorado.utils.variant;

import java.math.BigDecimal;

/**
 * The data type codes of fields, parameters and properties: 0 unknown, 1 string, 2 byte,
 * 3 short, 4 int, 5 long, 6 float, 7 double, 8 bigdecimal, 9 boolean, 10 date, 11 time and
 * 12 datetime.
 */
public final class DataType {

	private static final String[] NAMES = { "", "string", "byte", "short",
			"int", "long", "float", "double", "bigdecimal", "boolean", "date",
			"time", "datetime" };

	private DataType() {
	}

	/**
	 * Names are matched ignoring case; an empty or unknown name gives 0.
	 */
	public static int nameToType(String name) {
		if (name != null && name.length() > 0) {
			for (int i = 1; i < NAMES.length; i++) {
				if (NAMES[i].equalsIgnoreCase(name)) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * An unknown code gives "".
	 */
	public static String typeToName(int dataType) {
		if (dataType > 0 && dataType < NAMES.length)
			return NAMES[dataType];
		else
			return "";
	}

	public static boolean isNumberType(int dataType) {
		return dataType >= 2 && dataType <= 8;
	}

	public static boolean isDateType(int dataType) {
		return dataType >= 10 && dataType <= 12;
	}

	public static boolean isBaseDataType(Class cl) {
		return parse(cl) != 0;
	}

	/**
	 * Returns the code of a Java type; primitives count as their wrappers and other types give 0.
	 */
	public static int parse(Class cl) {
		if (cl == null) {
			return 0;
		} else if (cl == String.class) {
			return 1;
		} else if (cl == Byte.class || cl == byte.class) {
			return 2;
		} else if (cl == Short.class || cl == short.class) {
			return 3;
		} else if (cl == Integer.class || cl == int.class) {
			return 4;
		} else if (cl == Long.class || cl == long.class) {
			return 5;
		} else if (cl == Float.class || cl == float.class) {
			return 6;
		} else if (cl == Double.class || cl == double.class) {
			return 7;
		} else if (cl == BigDecimal.class) {
			return 8;
		} else if (cl == Boolean.class || cl == boolean.class) {
			return 9;
		} else if (cl == java.sql.Date.class) {
			return 10;
		} else if (cl == java.sql.Time.class) {
			return 11;
		} else if (java.util.Date.class.isAssignableFrom(cl)) {
			return 12;
		}
		return 0;
	}

}
