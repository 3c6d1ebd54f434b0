package belnenia.pkix.util;

import com.oss.asn1.AbstractData;
import com.oss.asn1.DERCoder;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.UTCTime;
import com.oss.util.BadOidFormatException;
import com.telrenex.asn1comp.pkix1explicit88.Time;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import belnenia.pki.asn1.AlgorithmID;

public class ASN1Util {

	/**
	 * The digest of the certificate's own signature algorithm, e.g. sha256WithRSA gives SHA-256.
	 */
	public static AlgorithmID getHashAlgorithmByCert(X509Certificate cert) throws NoSuchAlgorithmException {
		String oid = cert.getSigAlgOID();
		if ("1.2.840.113549.1.1.5".equals(oid))
			return AlgorithmID.sha1;
		if ("1.2.840.113549.1.1.11".equals(oid))
			return AlgorithmID.sha256;
		if ("1.2.840.113549.1.1.12".equals(oid))
			return AlgorithmID.sha384;
		if ("1.2.840.113549.1.1.13".equals(oid))
			return AlgorithmID.sha512;
		throw new NoSuchAlgorithmException("지원하지 않는 인증서 서명 알고리즘: " + oid);
	}

	/**
	 * Decodes DER into a new value of the named generated class.
	 */
	public static AbstractData decode(String className, byte[] der)
			throws DecodeFailedException, DecodeNotSupportedException, IOException {
		return decode(className, new ByteArrayInputStream(der));
	}

	/**
	 * Reads one DER value from in. A class that is not an ASN.1 type gives DecodeNotSupportedException.
	 */
	public static AbstractData decode(String className, InputStream in)
			throws DecodeFailedException, DecodeNotSupportedException, IOException {
		Object data;
		try {
			data = Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new DecodeNotSupportedException(className + ": " + e);
		}
		if (!(data instanceof AbstractData))
			throw new DecodeNotSupportedException(className + "은 ASN.1 타입이 아닙니다.");
		return DERCoder.decode(in, (AbstractData) data);
	}

	public static byte[] encode(AbstractData data) throws EncodeFailedException, EncodeNotSupportedException {
		return DERCoder.encode(data);
	}

	/**
	 * The OID of dotted text such as "1.2.840.113549.1.1.11". Only the dotted form is read; flag
	 * does not change it.
	 */
	public static ObjectIdentifier toOssObjectIdentifier(String dotted, boolean flag) throws BadOidFormatException {
		ObjectIdentifier oid = new ObjectIdentifier();
		try {
			oid.fromASN1(new ASN1ObjectIdentifier(dotted));
		} catch (IllegalArgumentException e) {
			throw new BadOidFormatException("잘못된 OID 형식입니다: " + dotted);
		}
		return oid;
	}

	public static UTCTime toOssUTCTime(Date date) {
		return new UTCTime(date);
	}

	/**
	 * Null for an absent time.
	 */
	public static Date toDate(Time time) {
		return time == null ? null : org.bouncycastle.asn1.x509.Time.getInstance(time.toASN1()).getDate();
	}
}
