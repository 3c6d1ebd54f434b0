// Stand-in for the com.oss.util runtime, which no registry serves.
package com.oss.util;

public class BadOidFormatException extends Exception {
	private static final long serialVersionUID = 1L;

	public BadOidFormatException(String message) {
		super(message);
	}
}
