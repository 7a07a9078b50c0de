package com.brivavia.dorado.utils.variant;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions between values of different types. A null value never throws: it gives null, false
 * or 0.
 */
public final class VariantHelper {

	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String TIME_FORMAT = "HH:mm:ss";

	private VariantHelper() {
	}

	/**
	 * Dates are written as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String parseString(Object value) {
		if (value == null)
			return null;
		else if (value instanceof Date)
			return new SimpleDateFormat(DATETIME_FORMAT).format((Date) value);
		else
			return value.toString();
	}

	/**
	 * True for Boolean.TRUE, a number other than 0, and the text "true" (in any case) or "1".
	 */
	public static boolean parseBoolean(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		} else if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		} else if (value != null) {
			String s = value.toString().trim();
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		return false;
	}

	/**
	 * Returns null when the value is empty. Text is parsed as an integer or decimal number.
	 */
	private static Number toNumber(Object value) {
		if (value == null) {
			return null;
		} else if (value instanceof Number) {
			return (Number) value;
		} else if (value instanceof Boolean) {
			return new Integer(((Boolean) value).booleanValue() ? 1 : 0);
		} else if (value instanceof Date) {
			return new Long(((Date) value).getTime());
		} else {
			String s = value.toString().trim();
			if (s.length() == 0)
				return null;
			else
				return new BigDecimal(s);
		}
	}

	public static byte parseByte(Object value) {
		Number n = toNumber(value);
		return (n == null) ? 0 : n.byteValue();
	}

	public static short parseShort(Object value) {
		Number n = toNumber(value);
		return (n == null) ? 0 : n.shortValue();
	}

	public static int parseInt(Object value) {
		Number n = toNumber(value);
		return (n == null) ? 0 : n.intValue();
	}

	public static long parseLong(Object value) {
		Number n = toNumber(value);
		return (n == null) ? 0 : n.longValue();
	}

	public static float parseFloat(Object value) {
		Number n = toNumber(value);
		return (n == null) ? 0 : n.floatValue();
	}

	public static double parseDouble(Object value) {
		Number n = toNumber(value);
		return (n == null) ? 0 : n.doubleValue();
	}

	/**
	 * Returns null when the value is null or empty.
	 */
	public static BigDecimal parseBigDecimal(Object value) {
		Number n = toNumber(value);
		if (n == null)
			return null;
		else if (n instanceof BigDecimal)
			return (BigDecimal) n;
		else
			return new BigDecimal(n.toString());
	}

	/**
	 * Text of digits only is taken as milliseconds; other text must be "yyyy-MM-dd HH:mm:ss",
	 * "yyyy-MM-dd" or "HH:mm:ss", or IllegalArgumentException is thrown. Returns null when the
	 * value is null or empty.
	 */
	public static Date parseDate(Object value) {
		if (value == null) {
			return null;
		} else if (value instanceof Date) {
			return (Date) value;
		} else if (value instanceof Number) {
			return new Date(((Number) value).longValue());
		}

		String s = value.toString().trim();
		if (s.length() == 0) {
			return null;
		}
		boolean digits = true;
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				digits = false;
				break;
			}
		}
		if (digits) {
			return new Date(Long.parseLong(s));
		}

		String format;
		if (s.indexOf('-') > 0) {
			format = (s.indexOf(':') > 0) ? DATETIME_FORMAT : DATE_FORMAT;
		} else {
			format = TIME_FORMAT;
		}
		try {
			return new SimpleDateFormat(format).parse(s);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid date \"" + s + "\"");
		}
	}

	public static Object toObject(boolean value) {
		return Boolean.valueOf(value);
	}

	public static Object toObject(byte value) {
		return new Byte(value);
	}

	public static Object toObject(short value) {
		return new Short(value);
	}

	public static Object toObject(int value) {
		return new Integer(value);
	}

	public static Object toObject(long value) {
		return new Long(value);
	}

	public static Object toObject(float value) {
		return new Float(value);
	}

	public static Object toObject(double value) {
		return new Double(value);
	}

	public static Object toObject(String value) {
		return value;
	}

	public static Object toObject(Date value) {
		return value;
	}

	/**
	 * Converts the value to the Java type of the data type code. A null value, and an empty text
	 * for any type but string, gives null; code 0 and unknown codes leave the value unchanged.
	 */
	public static Object translate(int dataType, Object value) {
		if (value == null || dataType < 1 || dataType > 12) {
			return value;
		}
		if (dataType != 1 && value instanceof String
				&& ((String) value).trim().length() == 0) {
			return null;
		}
		switch (dataType) {
		case 1:
			return parseString(value);
		case 2:
			return toObject(parseByte(value));
		case 3:
			return toObject(parseShort(value));
		case 4:
			return toObject(parseInt(value));
		case 5:
			return toObject(parseLong(value));
		case 6:
			return toObject(parseFloat(value));
		case 7:
			return toObject(parseDouble(value));
		case 8:
			return parseBigDecimal(value);
		case 9:
			return toObject(parseBoolean(value));
		default:
			return parseDate(value);
		}
	}

}
