/*
 * Models one CRL entry (revoked serial number, revocation time and optional entry extensions),
 * each reached by index through typed accessors.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.INTEGER;
import com.oss.asn1.Sequence;

/**
 * RevokedCertificate ::= SEQUENCE { userCertificate CertificateSerialNumber, revocationDate Time,
 *     crlEntryExtensions Extensions OPTIONAL }
 */
public class RevokedCertificate extends Sequence {

	public RevokedCertificate() {
		// Mask 0b100 sets only bit 2, matching the OPTIONAL crlEntryExtensions at index 2, while
		// the other two fields are required.
		super(0b100, INTEGER.class, Time.class, Extensions.class);
	}

	public INTEGER getUserCertificate() {
		return (INTEGER) get(0);
	}

	public void setUserCertificate(INTEGER userCertificate) {
		set(0, userCertificate);
	}

	public Time getRevocationDate() {
		return (Time) get(1);
	}

	public void setRevocationDate(Time revocationDate) {
		set(1, revocationDate);
	}

	public Extensions getCrlEntryExtensions() {
		return (Extensions) get(2);
	}

	public void setCrlEntryExtensions(Extensions crlEntryExtensions) {
		set(2, crlEntryExtensions);
	}
}
