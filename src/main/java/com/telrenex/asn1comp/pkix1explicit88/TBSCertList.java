/*
 * Models the signed body of a CRL as seven slots in definition order, from version to CRL
 * extensions, each with a typed getter and setter by index; every index must stay in step with the
 * constructor's type list.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.Sequence;

/**
 * TBSCertList ::= SEQUENCE { version Version OPTIONAL, signature AlgorithmIdentifier, issuer Name,
 *     thisUpdate Time, nextUpdate Time OPTIONAL, revokedCertificates RevokedCerts OPTIONAL,
 *     crlExtensions [0] EXPLICIT Extensions OPTIONAL }
 */
public class TBSCertList extends Sequence {

	public TBSCertList() {
		// 0b1110001 sets bits 0, 4, 5 and 6, matching the OPTIONAL version, nextUpdate,
		// revokedCertificates and crlExtensions, and leaves bits 1 to 3 clear for the required
		// fields.
		super(0b1110001, Version.class, AlgorithmIdentifier.class, Name.class, Time.class, Time.class, RevokedCerts.class, Extensions.class);
		// Gives slot 6 the [0] EXPLICIT tag of crlExtensions.
		tag(6, 0);
	}

	public Version getVersion() {
		return (Version) get(0);
	}

	public void setVersion(Version version) {
		set(0, version);
	}

	public AlgorithmIdentifier getSignature() {
		return (AlgorithmIdentifier) get(1);
	}

	public void setSignature(AlgorithmIdentifier signature) {
		set(1, signature);
	}

	public Name getIssuer() {
		return (Name) get(2);
	}

	public void setIssuer(Name issuer) {
		set(2, issuer);
	}

	public Time getThisUpdate() {
		return (Time) get(3);
	}

	public void setThisUpdate(Time thisUpdate) {
		set(3, thisUpdate);
	}

	public Time getNextUpdate() {
		return (Time) get(4);
	}

	public void setNextUpdate(Time nextUpdate) {
		set(4, nextUpdate);
	}

	public RevokedCerts getRevokedCertificates() {
		return (RevokedCerts) get(5);
	}

	public void setRevokedCertificates(RevokedCerts revokedCertificates) {
		set(5, revokedCertificates);
	}

	public Extensions getCrlExtensions() {
		return (Extensions) get(6);
	}

	public void setCrlExtensions(Extensions crlExtensions) {
		set(6, crlExtensions);
	}
}
