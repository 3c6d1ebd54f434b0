package belnenia.pki.oss.pkix;

import com.oss.asn1.AbstractData;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OctetString;

import belnenia.pkix.util.ASNMessageRoot;

/**
 * Extension.
 *
 */
public class Extension extends ASNMessageRoot {

	public Extension(AbstractData ext) {
		super("com.telrenex.asn1comp.pkix1explicit88.Extension");
		asn1_data = ext;
	}

	/**
	 * A non-critical extension. value is the extension's value (for most extensions its DER),
	 * carried in the extnValue OCTET STRING.
	 */
	public Extension(ObjectIdentifier extnID, byte[] value) {
		this(new com.telrenex.asn1comp.pkix1explicit88.Extension(extnID, new OctetString(value)));
	}

	public ObjectIdentifier getExtnID() {
		return ((com.telrenex.asn1comp.pkix1explicit88.Extension) asn1_data).getExtnID();
	}

	public boolean getCritical() {
		return ((com.telrenex.asn1comp.pkix1explicit88.Extension) asn1_data).getCritical();
	}

	/**
	 * The contents of the extnValue OCTET STRING.
	 */
	public byte[] getExtnValue() {
		return ((com.telrenex.asn1comp.pkix1explicit88.Extension) asn1_data).getExtnValue().byteArrayValue();
	}
}
