/*
 * Holds one attribute as an OID type in slot 0 and an open-typed value in slot 1, read and written
 * through typed accessors.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OpenType;
import com.oss.asn1.Sequence;

/**
 * AttributeTypeAndValue ::= SEQUENCE { type OBJECT IDENTIFIER, value ANY }
 */
public class AttributeTypeAndValue extends Sequence {

	public AttributeTypeAndValue() {
		super(0, ObjectIdentifier.class, OpenType.class);
	}

	public AttributeTypeAndValue(ObjectIdentifier type, OpenType value) {
		// Runs this() first so both slots exist before set fills them.
		this();
		set(0, type);
		set(1, value);
	}

	public ObjectIdentifier getType() {
		return (ObjectIdentifier) get(0);
	}

	public void setType(ObjectIdentifier type) {
		set(0, type);
	}

	public OpenType getValue() {
		return (OpenType) get(1);
	}

	public void setValue(OpenType value) {
		set(1, value);
	}
}
