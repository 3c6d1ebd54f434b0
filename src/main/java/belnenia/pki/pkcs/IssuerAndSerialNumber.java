package belnenia.pki.pkcs;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x500.X500Name;

/**
 * IssuerAndSerialNumber: the issuer name and serial number that identify a certificate.
 */
public class IssuerAndSerialNumber {
	private final org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber value;

	public IssuerAndSerialNumber(X509Certificate cert) {
		value = new org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber(
				X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()), cert.getSerialNumber());
	}

	IssuerAndSerialNumber(org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber value) {
		this.value = value;
	}

	org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber toBC() {
		return value;
	}

	/**
	 * Equal when the issuer names match (as X.500 names) and the serial numbers are the same.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IssuerAndSerialNumber))
			return false;
		org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber other = ((IssuerAndSerialNumber) obj).value;
		return value.getName().equals(other.getName())
				&& value.getCertificateSerialNumber().equals(other.getCertificateSerialNumber());
	}

	@Override
	public int hashCode() {
		return value.getCertificateSerialNumber().hashCode();
	}

	@Override
	public String toString() {
		return value.getName() + ", serial " + value.getCertificateSerialNumber().getValue().toString(16);
	}
}
