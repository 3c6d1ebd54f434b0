package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.ObjectIdentifier;

/**
 * The OID values of the OCSP module (RFC 6960), as content octets.
 */
public class OCSP {
	/** 1.3.6.1.5.5.7.48.1.1 */
	public static final ObjectIdentifier id_pkix_ocsp_basic = new ObjectIdentifier(new byte[] { 43, 6, 1, 5, 5, 7, 48, 1, 1 });
	/** 1.3.6.1.5.5.7.48.1.2 */
	public static final ObjectIdentifier id_pkix_ocsp_nonce = new ObjectIdentifier(new byte[] { 43, 6, 1, 5, 5, 7, 48, 1, 2 });
	/** 1.3.6.1.5.5.7.48.1.4 */
	public static final ObjectIdentifier id_pkix_ocsp_response = new ObjectIdentifier(new byte[] { 43, 6, 1, 5, 5, 7, 48, 1, 4 });
}
