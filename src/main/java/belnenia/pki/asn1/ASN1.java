package belnenia.pki.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.util.Arrays;

/**
 * An ASN.1 value. The DER work is handed on to BouncyCastle.
 */
public class ASN1 {
	protected ASN1Primitive value;

	public ASN1(ASN1Encodable value) {
		this.value = value.toASN1Primitive();
	}

	/**
	 * The BouncyCastle form of this value.
	 */
	public ASN1Primitive toPrimitive() {
		return value;
	}

	/**
	 * A String for time types, the BouncyCastle value otherwise.
	 */
	public Object getValue() {
		if (value instanceof ASN1UTCTime)
			return value.toString();
		if (value instanceof ASN1GeneralizedTime)
			return ((ASN1GeneralizedTime) value).getTimeString();
		return value;
	}

	public byte[] getEncoded() throws ASN1Exception {
		try {
			return value.getEncoded(ASN1Encoding.DER);
		} catch (IOException e) {
			throw new ASN1Exception("ASN.1 인코딩 실패: " + e.getMessage());
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ASN1))
			return false;
		try {
			return Arrays.areEqual(getEncoded(), ((ASN1) obj).getEncoded());
		} catch (ASN1Exception e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}
}
