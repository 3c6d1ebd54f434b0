/*
 * Wraps an AttributeTypeAndValue ASN.1 structure: an OID type paired with a value held as an open
 * type. Constructors build it empty, by decoding bytes, by adopting a decoded value, or from a
 * type plus either raw encoded bytes or a value object that is encoded first. Setters and getters
 * cast the inherited asn1_data to the generated structure, and getValue hands the value back as
 * encoded bytes.
 */
package belnenia.pki.oss.pkix;

import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OpenType;

import java.io.IOException;

import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * AttributeTypeAndValue.
 *
 */
public class AttributeTypeAndValue extends ASNMessageRoot {

	public AttributeTypeAndValue() {
		super("com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue();
	}

	public AttributeTypeAndValue(byte[] atv)
			throws DecodeFailedException, DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue");
		asn1_data = ASN1Util.decode("com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue", atv);
	}

	/**
	 * Adopts the decoded value by reference, without copying.
	 */
	public AttributeTypeAndValue(AbstractData atv) {
		super("com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue");
		asn1_data = atv;
	}

	/**
	 * regValue must already be an encoded value; it goes into the open type untouched.
	 */
	public AttributeTypeAndValue(ObjectIdentifier regType, byte[] regValue) {
		super("com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue(regType, new OpenType(regValue));
	}

	/**
	 * Encodes regValue eagerly, so encode errors surface here and later changes to regValue do not
	 * reach this attribute.
	 */
	public AttributeTypeAndValue(ObjectIdentifier regType, AbstractData regValue) throws EncodeFailedException, EncodeNotSupportedException {
		super("com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue(regType, new OpenType(ASN1Util.encode(regValue)));
	}

	public void setType(ObjectIdentifier type) {
		((com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue) asn1_data).setType(type);
	}
	/**
	 * Unlike the byte[] overload, this stores the value's decoded data in the open type instead of
	 * encoded bytes.
	 */
	public void setValue(ASNMessageRoot value) {
		((com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue) asn1_data).setValue(new OpenType(value.toAbstractData()));
	}
	
	public void setValue(byte[] value) {
		((com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue) asn1_data).setValue(new OpenType(value));
	}

	public ObjectIdentifier getType() {
		if(((com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue) asn1_data).getType() == null)
			return null;

		return ((com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue) asn1_data).getType();
	}
	/**
	 * Returns null when no value is set; otherwise returns the open type's encoded bytes.
	 */
	public byte[] getValue() {
		if(((com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue) asn1_data).getValue() == null)
			return null;
		
		return ((com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue) asn1_data).getValue().getEncodedValue();
	}

}
