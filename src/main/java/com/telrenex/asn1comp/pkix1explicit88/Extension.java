package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.BOOLEAN;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OctetString;
import com.oss.asn1.Sequence;

/**
 * Extension ::= SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }
 */
public class Extension extends Sequence {

	public Extension() {
		super(0b10, ObjectIdentifier.class, BOOLEAN.class, OctetString.class);
	}

	public Extension(ObjectIdentifier extnID, OctetString extnValue) {
		this();
		set(0, extnID);
		set(2, extnValue);
	}

	public ObjectIdentifier getExtnID() {
		return (ObjectIdentifier) get(0);
	}

	public OctetString getExtnValue() {
		return (OctetString) get(2);
	}

	/**
	 * false when the field is absent, its DEFAULT.
	 */
	public boolean getCritical() {
		return get(1) != null && ((BOOLEAN) get(1)).booleanValue();
	}
}
