/*
 * Holds a virtual ID: a hash algorithm, plus the virtualID computed with it from an identity
 * number and a random number. A new VID carries only the algorithm until setVirtualID fills the
 * value. An existing OSS VID can also be wrapped.
 */
package belnenia.pki.oss.pkix;

import com.oss.asn1.OctetString;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * The virtual ID (VID) of an identity number.
 *
 */
public class VID extends ASNMessageRoot {

	public VID(AlgorithmIdentifier hashAlg) {
		super("com.telrenex.asn1comp.pkix1explicit88.VID");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.VID(
				(com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) hashAlg.toAbstractData());
	}

	public VID(com.telrenex.asn1comp.pkix1explicit88.VID vid) {
		super("com.telrenex.asn1comp.pkix1explicit88.VID");
		asn1_data = vid;
	}

	/**
	 * virtualID = H(H(DER of SEQUENCE { idn PrintableString, randomNum BIT STRING })), H being
	 * this VID's hash algorithm.
	 */
	public void setVirtualID(String idn, byte[] randomNumber) throws NoSuchAlgorithmException, ASN1Exception {
		com.telrenex.asn1comp.pkix1explicit88.VID vid = (com.telrenex.asn1comp.pkix1explicit88.VID) asn1_data;
		// Takes the algorithm from the VID itself, so the hashAlg given to the first constructor,
		// or held by a wrapped VID, decides it.
		MessageDigest md = MessageDigest.getInstance(new AlgorithmIdentifier(vid.getHashAlg()).getAlgorithmName());
		byte[] hashContent;
		try {
			hashContent = new DERSequence(new ASN1Encodable[] { new DERPrintableString(idn), new DERBitString(randomNumber) })
					.getEncoded(ASN1Encoding.DER);
		} catch (IOException e) {
			throw new ASN1Exception("VID 인코딩 실패: " + e.getMessage());
		}
		// digest resets md after each call, so the inner hash is hashed again from scratch; with
		// SHA-256 the virtualID is 32 bytes.
		vid.setVirtualID(new OctetString(md.digest(md.digest(hashContent))));
	}
}
