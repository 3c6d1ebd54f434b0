package belnenia.pki.pkcs;

import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;

import belnenia.pki.asn1.AlgorithmID;

/**
 * ESSCertID (RFC 2634): SEQUENCE { certHash OCTET STRING, issuerSerial IssuerSerial OPTIONAL }.
 * Two are equal when their certificate hashes are.
 */
public class ESSCertID {
	private final byte[] certHash;
	private final IssuerSerial issuerSerial;

	ESSCertID(byte[] certHash, X509Certificate cert) {
		this.certHash = certHash;
		issuerSerial = new IssuerSerial(
				new GeneralNames(new GeneralName(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()))),
				cert.getSerialNumber());
	}

	/**
	 * Reads the fields from position start of seq on.
	 */
	ESSCertID(ASN1Sequence seq, int start) {
		certHash = ASN1OctetString.getInstance(seq.getObjectAt(start)).getOctets();
		issuerSerial = seq.size() > start + 1 ? IssuerSerial.getInstance(seq.getObjectAt(start + 1)) : null;
	}

	ASN1Primitive toPrimitive() {
		return toPrimitive(null);
	}

	/**
	 * The SEQUENCE, starting with the hash algorithm unless it is null or the default SHA-256.
	 */
	ASN1Primitive toPrimitive(AlgorithmID algorithm) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (algorithm != null && !algorithm.equals(AlgorithmID.sha256))
			v.add(algorithm.toASN1().toPrimitive());
		v.add(new DEROctetString(certHash));
		if (issuerSerial != null)
			v.add(issuerSerial);
		return new DERSequence(v);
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
