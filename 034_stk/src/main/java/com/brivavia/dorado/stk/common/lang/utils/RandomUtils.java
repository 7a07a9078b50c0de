/*
 * Wraps one shared java.util.Random to supply ints and booleans.
 */
package com.brivavia.dorado.stk.common.lang.utils;

import java.util.Random;

public final class RandomUtils {
	private RandomUtils() {
	}
	
	public static final int nextInt(){
		// The bound is exclusive, so results run from 0 to Integer.MAX_VALUE - 1.
		return nextInt(Integer.MAX_VALUE);
	}

	/**
	 * maxIntValue must be positive, otherwise Random.nextInt throws IllegalArgumentException.
	 */
	public static final int nextInt(int maxIntValue){
		return RANDOM.nextInt(maxIntValue);
	}

	public static final boolean nextBoolean() {
		return RANDOM.nextBoolean();
	}

	private static final Random RANDOM = new Random();
}
