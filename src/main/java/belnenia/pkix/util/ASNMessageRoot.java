package belnenia.pkix.util;

import com.oss.asn1.AbstractData;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;

/**
 * The base of the wrappers: holds one value of a generated ASN.1 type.
 */
public class ASNMessageRoot {
	protected AbstractData asn1_data;

	/**
	 * className: the name of the generated class held, which is not kept.
	 */
	public ASNMessageRoot(String className) {
	}

	public AbstractData toAbstractData() {
		return asn1_data;
	}

	public byte[] encode() throws EncodeFailedException, EncodeNotSupportedException {
		return ASN1Util.encode(asn1_data);
	}
}
