package com.telrenex.asn1comp.idnumber88;

import com.oss.asn1.ObjectIdentifier;

/**
 * The OID values of the identity number (VID) module, as content octets.
 */
public class IDNumber88 {
	/** 1.2.410.200004.1.2 */
	public static final ObjectIdentifier id_HAS160 = new ObjectIdentifier(new byte[] { 42, -125, 26, -116, -102, 68, 1, 2 });
	/** 1.2.410.200004.1.4 */
	public static final ObjectIdentifier id_seedCBC = new ObjectIdentifier(new byte[] { 42, -125, 26, -116, -102, 68, 1, 4 });
}
