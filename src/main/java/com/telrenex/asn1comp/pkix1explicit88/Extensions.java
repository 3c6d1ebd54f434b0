/*
 * A SEQUENCE OF Extension whose array constructor adds each element in array order.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.SequenceOf;

/**
 * Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension
 */
public class Extensions extends SequenceOf<Extension> {

	public Extensions() {
		super(Extension.class);
	}

	public Extensions(Extension[] extensions) {
		this();
		for (Extension e : extensions)
			add(e);
	}
}
