// Stand-in for the com.oss.asn1 runtime, which no registry serves.
package com.oss.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * The DER coder. BouncyCastle reads and writes the bytes.
 */
public class DERCoder {

	public static byte[] encode(AbstractData data) throws EncodeFailedException {
		try {
			return der(data.toASN1());
		} catch (RuntimeException e) {
			throw new EncodeFailedException(data.getClass().getName() + ": " + e.getMessage());
		}
	}

	/**
	 * Reads one value from in into data and returns data. Malformed bytes give BouncyCastle's
	 * IOException, a value not of data's type DecodeFailedException.
	 */
	public static AbstractData decode(InputStream in, AbstractData data) throws DecodeFailedException, IOException {
		ASN1Primitive p = new ASN1InputStream(in).readObject();
		if (p == null)
			throw new DecodeFailedException("디코딩할 데이터가 없습니다.");
		try {
			data.fromASN1(p);
		} catch (RuntimeException e) {
			throw new DecodeFailedException(data.getClass().getName() + ": " + e.getMessage());
		}
		return data;
	}

	static byte[] der(ASN1Encodable v) {
		try {
			return v.toASN1Primitive().getEncoded(ASN1Encoding.DER);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static AbstractData create(Class<?> type) {
		try {
			return (AbstractData) type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
