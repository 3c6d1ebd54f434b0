package belnenia.pki.util;

import java.lang.reflect.Array;

public class JetsUtil {

	/**
	 * A new array of the same component type and the given length, holding the first elements of
	 * array; added places are null.
	 */
	public static Object[] resizeArray(Object[] array, int length) {
		Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), length);
		System.arraycopy(array, 0, result, 0, Math.min(array.length, length));
		return result;
	}
}
