/*
 * Wraps an OSS IssuerAndSerialNumber under its ASN.1 type name, either from an existing value or
 * by decoding DER.
 */
package belnenia.pki.oss.cms;

import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;

import java.io.IOException;

import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * The CMS IssuerAndSerialNumber of a certificate.
 *
 */
public class CMSIssuerAndSerialNumber extends ASNMessageRoot {

	public CMSIssuerAndSerialNumber(AbstractData isn) {
		super("com.telrenex.asn1comp.cms.IssuerAndSerialNumber");
		asn1_data = isn;
	}

	public CMSIssuerAndSerialNumber(byte[] der) throws DecodeFailedException, DecodeNotSupportedException, IOException {
		// Decodes with the same type name the superclass is given, so the wrapped value matches
		// it.
		this(ASN1Util.decode("com.telrenex.asn1comp.cms.IssuerAndSerialNumber", der));
	}
}
