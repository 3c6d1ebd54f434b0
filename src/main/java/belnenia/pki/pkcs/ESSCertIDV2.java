/*
 * Adds the hash algorithm to ESSCertID, either given beside the hash or read from the sequence.
 */
package belnenia.pki.pkcs;

import org.bouncycastle.asn1.ASN1Sequence;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.AlgorithmID;

/**
 * ESSCertIDV2 (RFC 5035): an ESSCertID led by its hash algorithm, SHA-256 when absent.
 */
public class ESSCertIDV2 extends ESSCertID {
	private final AlgorithmID algorithm;

	ESSCertIDV2(AlgorithmID algorithm, byte[] certHash) {
		super(certHash);
		this.algorithm = algorithm;
	}

	ESSCertIDV2(ASN1Sequence seq) {
		// A leading SEQUENCE is the hashAlgorithm and puts the hash at index 1; otherwise the hash
		// comes first.
		super(seq, seq.getObjectAt(0) instanceof ASN1Sequence ? 1 : 0);
		algorithm = seq.getObjectAt(0) instanceof ASN1Sequence ? new AlgorithmID(new ASN1(seq.getObjectAt(0)))
				: AlgorithmID.sha256;
	}

	public AlgorithmID getAlgorithmID() {
		return algorithm;
	}

	@Override
	public boolean equals(Object obj) {
		// super.equals already requires the same class before this cast; the algorithms then
		// compare by OID alone.
		return super.equals(obj) && algorithm.equals(((ESSCertIDV2) obj).algorithm);
	}
}
