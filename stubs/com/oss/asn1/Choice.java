// Stand-in for the com.oss.asn1 runtime, which no registry serves.
package com.oss.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * The base of the generated CHOICE types: alternative i is of types[i]; one is set.
 */
public abstract class Choice extends Sequence {

	protected Choice(Class<?>... types) {
		super((1 << types.length) - 1, types);
	}

	public ASN1Encodable toASN1() {
		for (int i = 0; i < values.length; i++)
			if (values[i] != null)
				return component(i);
		throw new IllegalStateException(getClass().getName() + ": 선택된 값이 없습니다.");
	}

	public void fromASN1(ASN1Encodable v) {
		for (int i = 0; i < values.length; i++)
			if ((values[i] = decode(i, v)) != null)
				return;
		throw new IllegalArgumentException(getClass().getName() + ": 맞는 선택 항목이 없습니다.");
	}
}
