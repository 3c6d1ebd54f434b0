package belnenia.pki.pkcs;

import java.util.Arrays;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * ESSCertID (RFC 2634): SEQUENCE { certHash OCTET STRING, issuerSerial IssuerSerial OPTIONAL }.
 * Only the certificate hash is kept; two are equal when their hashes are.
 */
public class ESSCertID {
	private final byte[] certHash;

	ESSCertID(byte[] certHash) {
		this.certHash = certHash;
	}

	/**
	 * Reads the certificate hash at position start of seq.
	 */
	ESSCertID(ASN1Sequence seq, int start) {
		certHash = ASN1OctetString.getInstance(seq.getObjectAt(start)).getOctets();
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && Arrays.equals(certHash, ((ESSCertID) obj).certHash);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(certHash);
	}
}
