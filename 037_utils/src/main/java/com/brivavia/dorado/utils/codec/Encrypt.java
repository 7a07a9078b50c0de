/*
 * Scrambles a string with two integer keys. encode appends an eight-digit hex checksum of the
 * character codes, pairs each code with a random offset it is shifted by, adds rc random filler
 * values plus rc itself, then shifts every position by an amount from the keys and its index.
 * decode shifts back, reads rc from the last value to find the pairs, unshifts each code by its
 * paired offset, and returns an empty string when the recomputed checksum differs from the
 * trailing digits.
 */
package com.brivavia.dorado.utils.codec;

public final class Encrypt {
	private static final int HEX_FLAG = 16;
	private static final int CHAR_SCOPE = 65535; // Max number of Unicode letter
	private static final int FRAGMENT_LENGTH = 8;
	private static final int SLIDE_FLAG = 5;

	private Encrypt() {
	}

	/**
	 * Wraps into 0..65534; e.g. slideChar(65534, 3) = 2 and slideChar(1, -5) = 65531.
	 */
	private static int slideChar(int b, int slide) {
		int i = (b + slide) % CHAR_SCOPE;
		if (i < 0) {
			return i + CHAR_SCOPE;
		} else {
			return i;
		}
	}

	private static int unslideChar(int b, int slide) {
		int i = (b - slide) % CHAR_SCOPE;
		if (i < 0) {
			return i + CHAR_SCOPE;
		} else {
			return i;
		}
	}

	public static String encode(String plainText, int key1, int key2) {
		StringBuffer result = new StringBuffer();
		int randomFlag = 64;
		
		// -------------生成VC1----------------
		// 将明文转换为字符数组,同时累加明文的字符编码的值
		int len = plainText.length();
		int[] vc1 = new int[len + FRAGMENT_LENGTH];
		int check = 0;
		int i;
		for (i = 0; i < len; i++) {
			vc1[i] = (int) plainText.charAt(i);
			check += vc1[i];
			// Keeps the running sum below 0x7FFFFF00, so its hex form never exceeds eight digits.
			check = check % Integer.parseInt("7FFFFF00", 16);
		}
	
		// 将累加的校验和的 16 进制字符串添加到 VC1 的尾部,以方便检验
		String hexS = Integer.toHexString(check);
		StringBuffer sb = new StringBuffer();
		// Left-pads with zeros to eight characters, e.g. 0x1a3 becomes "000001a3".
		for (i = 0; i < FRAGMENT_LENGTH - hexS.length(); i++) {
			sb.append('0');
		}
		sb.append(hexS);

		String s = sb.toString();
		for (i = 0; i < FRAGMENT_LENGTH; i++) {
			vc1[len + i] = (int) s.charAt(i);
		}

		// ---------------生成VC2------------------
		// 生成一个随机数,并加入到 vc1 中,再将 vc1 转换为 vc2
		len = vc1.length;
		int rc = (int) (Math.random() * randomFlag);
		// Two slots per code plus rc filler and one for rc; "ab" gives 10 codes, so rc = 5 makes
		// 26 slots.
		int[] vc2 = new int[len * 2 + rc + 1];
		int r;
		for (i = 0; i < len; i++) {
			r = (int) (CHAR_SCOPE * Math.random() - 1);
			vc2[i * 2] = r;
			vc2[i * 2 + 1] = slideChar(vc1[i], r);
		}

		for (i = len * 2; i < len * 2 + rc; i++) {
			vc2[i] = (int) (CHAR_SCOPE * Math.random() - 1);
		}
		vc2[len * 2 + rc] = rc;

		// --------------根据 key1,key2 对 vc2 进行加密----------
		len = vc2.length;

		for (i = 0; i < len; i++) {
			// The division is on ints before Math.round, e.g. key1 = 3, key2 = 2, i = 0 gives 6 /
			// 5 = 1.
			int slideSize = Math.round(key2 * (i + 1) * key1 / SLIDE_FLAG);
			result.append((char) slideChar(vc2[i], slideSize));
		}
		return result.toString();
	}

	public static String decode(String encodedText, int key1, int key2) {
		StringBuffer s = new StringBuffer();
		StringBuffer result = new StringBuffer();

		// ---------------根据 key1 和 key2 格式化 vc2 ------------------
		int len = encodedText.length();
		int[] vc2 = new int[len];
		int i;
		for (i = 0; i < len; i++) {
			vc2[i] = unslideChar(encodedText.charAt(i) - 1, Math.round(key2
					* (i + 1) * key1 / SLIDE_FLAG));
		}

		// ---------------根据随机数rc计算vc1---------------
		// 根据随机数rc的值,推算原始的vc1的长度
		int rc = vc2[len - 1];
		len = len - rc - 1;
		len = len / 2;

		// 通过计算,得到vc1
		int[] vc1 = new int[len];
		int r;
		for (i = 0; i < len; i++) {
			r = vc2[i * 2];
			vc1[i] = unslideChar(vc2[i * 2 + 1], r);
		}

		// ---------------校验vc1并得到明文result---------------------
		// 校验vc1中的校验值
		len = vc1.length;
		int check = 0;
		
		for (i = 0; i < len - FRAGMENT_LENGTH; i++) {
			result.append((char) vc1[i]);
			check += vc1[i];
			check = check % Integer.parseInt("7FFFFF00", HEX_FLAG);
		}

		for (i = len - FRAGMENT_LENGTH; i < len; i++) {
			s.append((char) vc1[i]);
		}
		
		// Trailing characters that are not hex make parseInt throw NumberFormatException instead
		// of returning "".
		if (Integer.parseInt(s.toString(), HEX_FLAG) != check) {
			// 验证错误,返回空值
			return "";
		} else {
			return result.toString();
		}
	}
}
