/*
 * Builds a CRL entry piece by piece. A fresh OSS RevokedCertificate is filled by the setters,
 * which may be called in any order and overwrite earlier values.
 */
package belnenia.pki.oss.pkix;

import com.oss.asn1.INTEGER;
import com.telrenex.asn1comp.pkix1explicit88.Time;

import java.math.BigInteger;
import java.util.Date;

import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * An entry of a CRL.
 *
 */
public class RevokedCertificate extends ASNMessageRoot {

	public RevokedCertificate() {
		super("com.telrenex.asn1comp.pkix1explicit88.RevokedCertificate");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.RevokedCertificate();
	}

	/**
	 * Identifies the revoked certificate by its serial number, stored as an ASN.1 INTEGER.
	 */
	public void setUserCertificate(BigInteger serialNumber) {
		((com.telrenex.asn1comp.pkix1explicit88.RevokedCertificate) asn1_data).setUserCertificate(new INTEGER(serialNumber));
	}

	/**
	 * Encoded as UTCTime.
	 */
	public void setRevocationDate(Date revocationDate) {
		((com.telrenex.asn1comp.pkix1explicit88.RevokedCertificate) asn1_data)
				.setRevocationDate(Time.createTimeWithUtcTime(ASN1Util.toOssUTCTime(revocationDate)));
	}

	/**
	 * Takes the OSS Extensions value that exts wraps, replacing any set earlier.
	 */
	public void setCrlEntryExtensions(Extensions exts) {
		((com.telrenex.asn1comp.pkix1explicit88.RevokedCertificate) asn1_data)
				.setCrlEntryExtensions((com.telrenex.asn1comp.pkix1explicit88.Extensions) exts.toAbstractData());
	}
}
