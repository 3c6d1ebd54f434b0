/*
 * Holds an attribute type and its values as ASN1 objects, read from or written to BouncyCastle's
 * PKCS attribute.
 */
package belnenia.pki.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;

/**
 * An Attribute: SEQUENCE { type OBJECT IDENTIFIER, values SET OF ANY }.
 */
public class Attribute {
	private final ObjectID type;
	/**
	 * Holds the array passed in itself.
	 */
	private final ASN1[] value;

	public Attribute(ObjectID type, ASN1[] value) {
		this.type = type;
		this.value = value;
	}

	/**
	 * Reads an encoded Attribute.
	 */
	public Attribute(ASN1 asn) {
		org.bouncycastle.asn1.pkcs.Attribute bc = org.bouncycastle.asn1.pkcs.Attribute.getInstance(asn.toPrimitive());
		ASN1Encodable[] values = bc.getAttributeValues();
		type = new ObjectID(bc.getAttrType());
		// Values keep the order they had in the encoding that was read.
		value = new ASN1[values.length];
		for (int i = 0; i < values.length; i++)
			value[i] = new ASN1(values[i]);
	}

	public ObjectID getType() {
		return type;
	}

	public ASN1[] getValue() {
		return value;
	}

	public ASN1 toASN1() {
		ASN1Encodable[] values = new ASN1Encodable[value.length];
		for (int i = 0; i < value.length; i++)
			values[i] = value[i].toPrimitive();
		// DERSet sorts its members by encoding, so values may be written in a different order than
		// the array holds.
		return new ASN1(new org.bouncycastle.asn1.pkcs.Attribute((ASN1ObjectIdentifier) type.toPrimitive(),
				new DERSet(values)));
	}
}
