// Stand-in for the com.oss.asn1 runtime, which no registry serves.
package com.oss.asn1;

public class EncodeNotSupportedException extends Exception {
	private static final long serialVersionUID = 1L;
}
