package belnenia.pki.util;

import java.util.Arrays;

public class BlockUtil {

	/**
	 * Whether the two arrays hold the same bytes; two nulls are equal.
	 */
	public static boolean equals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}
}
