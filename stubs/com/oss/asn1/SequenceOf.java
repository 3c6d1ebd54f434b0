// Stand-in for the com.oss.asn1 runtime, which no registry serves.
package com.oss.asn1;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * The base of the generated SEQUENCE OF types.
 */
public abstract class SequenceOf<T extends AbstractData> extends AbstractData {
	private final Class<T> type;
	private final List<T> elements = new ArrayList<T>();

	protected SequenceOf(Class<T> type) {
		this.type = type;
	}

	public void add(T element) {
		elements.add(element);
	}

	public int getSize() {
		return elements.size();
	}

	public T get(int index) {
		return elements.get(index);
	}

	public ASN1Encodable toASN1() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (T e : elements)
			v.add(e.toASN1());
		return new DERSequence(v);
	}

	public void fromASN1(ASN1Encodable v) {
		elements.clear();
		for (ASN1Encodable e : ASN1Sequence.getInstance(v)) {
			T element = type.cast(DERCoder.create(type));
			element.fromASN1(e);
			elements.add(element);
		}
	}
}
