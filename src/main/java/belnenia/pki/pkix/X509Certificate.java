/*
 * Wraps a certificate parsed by the JDK's CertificateFactory and forwards its overrides of
 * java.security.cert.X509Certificate to that parsed instance, which is the only state and is fixed
 * at construction. On top of the delegated methods it adds RFC 2253 DN strings and readers for the
 * certificatePolicies, basicConstraints and cRLDistributionPoints extensions. Those readers share
 * the private getExtension, which unwraps the OCTET STRING the JDK returns and parses the DER
 * value inside with Bouncy Castle. Extension readers return null or empty when the extension is
 * absent.
 */
package belnenia.pki.pkix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

import belnenia.pki.asn1.ObjectID;
import belnenia.pki.x509.CertificatePolicies;
import belnenia.pki.x509.PolicyInformation;
import belnenia.pki.x509.X509ExtensionInitException;

/**
 * An X.509 certificate. The JDK's methods are answered by a certificate parsed by the JDK's
 * CertificateFactory.
 */
public class X509Certificate extends java.security.cert.X509Certificate {
	private static final long serialVersionUID = 1L;

	/**
	 * Answers every query; it is assigned once in the constructor and never replaced.
	 */
	private final java.security.cert.X509Certificate cert;

	public X509Certificate(byte[] der) throws CertificateException {
		// Bytes that are not a certificate make the factory throw CertificateException. The cast
		// holds because an "X.509" factory yields X509Certificate objects.
		cert = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));
	}

	/**
	 * The subject DN in RFC 2253 form, e.g. "CN=...,OU=...,O=...,C=KR".
	 */
	public String getSubjectDNStr() {
		return cert.getSubjectX500Principal().getName(X500Principal.RFC2253);
	}

	public String getIssuerDNStr() {
		// Uses the same RFC 2253 rendering as getSubjectDNStr, so an issuer string can be compared
		// with another certificate's subject string.
		return cert.getIssuerX500Principal().getName(X500Principal.RFC2253);
	}

	public byte[] toByteArray() throws CertificateEncodingException {
		// Returns the same DER as getEncoded.
		return cert.getEncoded();
	}

	/**
	 * The certificatePolicies extension, or null when the certificate has none.
	 */
	public CertificatePolicies getCertPolicy() {
		// A malformed extension value makes getExtension throw IllegalArgumentException, which
		// this method does not catch, unlike isCA.
		ASN1Primitive ext = getExtension(Extension.certificatePolicies);
		if (ext == null)
			return null;

		// Only each policy identifier is kept; policy qualifiers are dropped.
		org.bouncycastle.asn1.x509.PolicyInformation[] infos = org.bouncycastle.asn1.x509.CertificatePolicies
				.getInstance(ext).getPolicyInformation();
		// Keeps the extension's order, so result[i] corresponds to infos[i].
		PolicyInformation[] result = new PolicyInformation[infos.length];
		for (int i = 0; i < infos.length; i++)
			result[i] = new PolicyInformation(new ObjectID(infos[i].getPolicyIdentifier()));
		return new CertificatePolicies(result);
	}

	/**
	 * The certificate policy OIDs in dotted form; empty when there are none.
	 */
	public String[] getOids() {
		// Two policies in the extension give two dotted strings in the same order; an absent
		// extension gives a zero-length array, never null.
		CertificatePolicies policies = getCertPolicy();
		if (policies == null)
			return new String[0];

		PolicyInformation[] infos = policies.getPolicyInfo();
		String[] oids = new String[infos.length];
		for (int i = 0; i < infos.length; i++)
			oids[i] = infos[i].getPolicyIdentifier().getID();
		return oids;
	}

	/**
	 * Whether basicConstraints marks this certificate as a CA.
	 */
	public boolean isCA() throws X509ExtensionInitException {
		try {
			ASN1Primitive ext = getExtension(Extension.basicConstraints);
			// An absent extension gives false, as does one whose cA field is omitted, because cA
			// defaults to false.
			return ext != null && BasicConstraints.getInstance(ext).isCA();
		} catch (IllegalArgumentException e) {
			// Parse errors from getExtension or BasicConstraints.getInstance are rethrown as
			// X509ExtensionInitException with the message only; the cause is not attached.
			throw new X509ExtensionInitException("BasicConstraints 확장자 파싱 오류: " + e.getMessage());
		}
	}

	/**
	 * The first URI of the CRL distribution points, or null.
	 */
	public String getCrlDp() {
		ASN1Primitive ext = getExtension(Extension.cRLDistributionPoints);
		if (ext == null)
			return null;

		// Points are scanned in order, and the first URI of the first full-name point wins. For
		// example, if point one holds only a directoryName and point two holds a URI, point two's
		// URI is returned.
		for (DistributionPoint dp : CRLDistPoint.getInstance(ext).getDistributionPoints()) {
			DistributionPointName name = dp.getDistributionPoint();
			// Absent names and names relative to the CRL issuer carry no URI list, so they are
			// skipped.
			if (name == null || name.getType() != DistributionPointName.FULL_NAME)
				continue;
			for (GeneralName gn : GeneralNames.getInstance(name.getName()).getNames()) {
				if (gn.getTagNo() == GeneralName.uniformResourceIdentifier)
					return gn.getName().toString();
			}
		}
		return null;
	}

	/**
	 * The extension's value, or null when absent; an unreadable one throws
	 * IllegalArgumentException.
	 */
	private ASN1Primitive getExtension(org.bouncycastle.asn1.ASN1ObjectIdentifier oid) {
		// The JDK returns the extnValue still wrapped in its DER OCTET STRING, so two layers must
		// be decoded.
		byte[] value = cert.getExtensionValue(oid.getId());
		if (value == null)
			return null;
		try {
			return ASN1Primitive.fromByteArray(ASN1OctetString.getInstance(value).getOctets());
		} catch (IOException e) {
			// The IOException is turned into an unchecked exception, so callers see
			// IllegalArgumentException rather than a checked error.
			throw new IllegalArgumentException(oid.getId() + " 확장자 파싱 오류: " + e.getMessage());
		}
	}

	@Override
	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
		// Checks the validity period against the current time.
		cert.checkValidity();
	}

	@Override
	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
		cert.checkValidity(date);
	}

	@Override
	public int getVersion() {
		return cert.getVersion();
	}

	@Override
	public BigInteger getSerialNumber() {
		return cert.getSerialNumber();
	}

	@Override
	public Principal getIssuerDN() {
		return cert.getIssuerDN();
	}

	@Override
	public Principal getSubjectDN() {
		return cert.getSubjectDN();
	}

	@Override
	public X500Principal getIssuerX500Principal() {
		return cert.getIssuerX500Principal();
	}

	@Override
	public X500Principal getSubjectX500Principal() {
		return cert.getSubjectX500Principal();
	}

	@Override
	public Date getNotBefore() {
		return cert.getNotBefore();
	}

	@Override
	public Date getNotAfter() {
		return cert.getNotAfter();
	}

	@Override
	public byte[] getTBSCertificate() throws CertificateEncodingException {
		return cert.getTBSCertificate();
	}

	@Override
	public byte[] getSignature() {
		return cert.getSignature();
	}

	@Override
	public String getSigAlgName() {
		return cert.getSigAlgName();
	}

	@Override
	public String getSigAlgOID() {
		return cert.getSigAlgOID();
	}

	@Override
	public byte[] getSigAlgParams() {
		return cert.getSigAlgParams();
	}

	@Override
	public boolean[] getIssuerUniqueID() {
		return cert.getIssuerUniqueID();
	}

	@Override
	public boolean[] getSubjectUniqueID() {
		return cert.getSubjectUniqueID();
	}

	@Override
	public boolean[] getKeyUsage() {
		return cert.getKeyUsage();
	}

	@Override
	public int getBasicConstraints() {
		return cert.getBasicConstraints();
	}

	@Override
	public byte[] getEncoded() throws CertificateEncodingException {
		// The JDK's Certificate.equals and hashCode compare these bytes, so two wrappers over the
		// same DER compare equal.
		return cert.getEncoded();
	}

	@Override
	public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		// Checks this certificate's signature with the given public key, normally the issuer's.
		cert.verify(key);
	}

	@Override
	public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException {
		cert.verify(key, sigProvider);
	}

	@Override
	public String toString() {
		// Returns the JDK's multi-line dump of the certificate, not the RFC 2253 DN strings.
		return cert.toString();
	}

	@Override
	public PublicKey getPublicKey() {
		return cert.getPublicKey();
	}

	@Override
	public boolean hasUnsupportedCriticalExtension() {
		return cert.hasUnsupportedCriticalExtension();
	}

	@Override
	public Set<String> getCriticalExtensionOIDs() {
		return cert.getCriticalExtensionOIDs();
	}

	@Override
	public Set<String> getNonCriticalExtensionOIDs() {
		return cert.getNonCriticalExtensionOIDs();
	}

	@Override
	public byte[] getExtensionValue(String oid) {
		return cert.getExtensionValue(oid);
	}
}
