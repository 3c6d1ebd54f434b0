/*
 * Wraps an OSS-decoded X.500 Name and, as a Principal, reports it through the JDK's X500Principal
 * in RFC 2253 form.
 */
package belnenia.pki.oss.pkix;

import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;

import java.io.IOException;
import java.security.Principal;

import javax.security.auth.x500.X500Principal;

import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * A distinguished name.
 *
 */
public class Name extends ASNMessageRoot implements Principal {

	public Name(AbstractData name) {
		super("com.telrenex.asn1comp.pkix1explicit88.Name");
		asn1_data = name;
	}

	/**
	 * Decodes the DER of a Name, e.g. X500Principal.getEncoded().
	 */
	public Name(byte[] der) throws DecodeFailedException, DecodeNotSupportedException, IOException {
		// Throws the OSS decode exceptions when der is not a Name.
		this(ASN1Util.decode("com.telrenex.asn1comp.pkix1explicit88.Name", der));
	}

	/**
	 * The name in RFC 2253 form, e.g. "CN=...,O=...,C=KR".
	 */
	public String getName() {
		// Parses the bytes from getEncodedValue with X500Principal, which throws
		// IllegalArgumentException on bytes it cannot read.
		return new X500Principal(((com.telrenex.asn1comp.pkix1explicit88.Name) asn1_data).getEncodedValue()).getName();
	}
}
