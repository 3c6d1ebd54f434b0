package belnenia.pki.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encoding;

/**
 * Holds an ASN.1 value for encoding.
 */
public class ASN1Info {
	private final ASN1 value;

	public ASN1Info(ASN1 value) {
		this.value = value;
	}

	public ASN1 toASN1() {
		return value;
	}

	/**
	 * The definite-length encoding. It is DER, except that a SET OF built in a given order
	 * (a DLSet, such as the signers of a SignedData) keeps that order.
	 */
	public byte[] toByteArray() throws ASN1Exception {
		try {
			return value.toPrimitive().getEncoded(ASN1Encoding.DL);
		} catch (IOException e) {
			throw new ASN1Exception("ASN.1 인코딩 실패: " + e.getMessage());
		}
	}
}
