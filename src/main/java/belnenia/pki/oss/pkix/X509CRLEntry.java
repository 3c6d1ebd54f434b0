/*
 * Adapts one OSS RevokedCertificate to the JDK X509CRLEntry API. Serial, date and encoding are
 * read from the entry, and extensions are looked up through X509CrlUtils. Entries sort by serial
 * number, so serial 5 comes before serial 12.
 */
package belnenia.pki.oss.pkix;

import com.oss.util.BadOidValueException;
import com.telrenex.asn1comp.pkix1explicit88.RevokedCertificate;

import java.math.BigInteger;
import java.security.cert.CRLException;
import java.util.Date;
import java.util.Set;

import belnenia.pkix.util.ASN1Util;

/**
 * An entry of an X509CrlOss; entries order by serial number.
 *
 */
public class X509CRLEntry extends java.security.cert.X509CRLEntry implements Comparable<X509CRLEntry> {
	private final RevokedCertificate entry;

	public X509CRLEntry(RevokedCertificate entry) {
		this.entry = entry;
	}

	public byte[] getEncoded() throws CRLException {
		try {
			return ASN1Util.encode(entry);
		} catch (Exception e) {
			// Any encoding failure becomes CRLException, the only checked exception the JDK method
			// allows.
			throw new CRLException(e);
		}
	}

	public BigInteger getSerialNumber() {
		return entry.getUserCertificate().bigIntegerValue();
	}

	public Date getRevocationDate() {
		return ASN1Util.toDate(entry.getRevocationDate());
	}

	public boolean hasExtensions() {
		return entry.getCrlEntryExtensions() != null;
	}

	public Set<String> getCriticalExtensionOIDs() {
		return getExtensionOIDs(true);
	}

	public Set<String> getNonCriticalExtensionOIDs() {
		return getExtensionOIDs(false);
	}

	/**
	 * Null when the entry has no extensions.
	 */
	private Set<String> getExtensionOIDs(boolean critical) {
		if (!hasExtensions())
			return null;
		try {
			return X509CrlUtils.getExtensionOIDs(new Extensions(entry.getCrlEntryExtensions()), critical);
		} catch (BadOidValueException e) {
			// The JDK signature allows no checked exception here, so a bad OID becomes unchecked.
			throw new IllegalStateException(e);
		}
	}

	public byte[] getExtensionValue(String oid) {
		if (!hasExtensions())
			return null;
		try {
			return X509CrlUtils.getExtensionValue(oid, new Extensions(entry.getCrlEntryExtensions()), false);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * No critical entry extension is supported.
	 */
	public boolean hasUnsupportedCriticalExtension() {
		Set<String> oids = getCriticalExtensionOIDs();
		// Every critical entry extension counts as unsupported, so a single critical OID makes
		// this true.
		return oids != null && !oids.isEmpty();
	}

	public String toString() {
		return "X509CRLEntry: serial " + getSerialNumber() + ", revoked " + getRevocationDate();
	}

	public int compareTo(X509CRLEntry o) {
		// Equal serials compare as 0 even when dates or extensions differ.
		return getSerialNumber().compareTo(o.getSerialNumber());
	}
}
