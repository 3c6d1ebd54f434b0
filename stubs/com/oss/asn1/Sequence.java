// Stand-in for the com.oss.asn1 runtime, which no registry serves.
package com.oss.asn1;

import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERTags;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * The base of the generated SEQUENCE types: component i is of types[i], optionally with an
 * EXPLICIT context tag. An absent OPTIONAL or DEFAULT component is null and left out of the DER.
 */
public abstract class Sequence extends AbstractData {
	private final Class<?>[] types;
	private final int optional;
	private final int[] tags;
	final AbstractData[] values;

	/**
	 * optional has bit i set when component i is OPTIONAL or has a DEFAULT.
	 */
	protected Sequence(int optional, Class<?>... types) {
		this.types = types;
		this.optional = optional;
		tags = new int[types.length];
		Arrays.fill(tags, -1);
		values = new AbstractData[types.length];
	}

	/**
	 * Component i is [tagNo] EXPLICIT.
	 */
	protected void tag(int i, int tagNo) {
		tags[i] = tagNo;
	}

	protected AbstractData get(int i) {
		return values[i];
	}

	protected void set(int i, AbstractData value) {
		values[i] = value;
	}

	public ASN1Encodable toASN1() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (int i = 0; i < values.length; i++)
			if (values[i] != null)
				v.add(component(i));
			else if (!isOptional(i))
				throw new IllegalStateException(missing(i));
		return new DERSequence(v);
	}

	public void fromASN1(ASN1Encodable v) {
		ASN1Sequence seq = ASN1Sequence.getInstance(v);
		int n = 0;
		for (int i = 0; i < values.length; i++) {
			values[i] = n < seq.size() ? decode(i, seq.getObjectAt(n)) : null;
			if (values[i] != null)
				n++;
			else if (!isOptional(i))
				throw new IllegalArgumentException(missing(i));
		}
		if (n < seq.size())
			throw new IllegalArgumentException(getClass().getName() + ": 알 수 없는 요소 " + n);
	}

	ASN1Encodable component(int i) {
		ASN1Encodable e = values[i].toASN1();
		return tags[i] < 0 ? e : new DERTaggedObject(true, tags[i], e);
	}

	/**
	 * Component i read from v, or null when v does not fit it and it is optional.
	 */
	AbstractData decode(int i, ASN1Encodable v) {
		AbstractData d = DERCoder.create(types[i]);
		try {
			d.fromASN1(tags[i] < 0 ? v
					: ASN1TaggedObject.getInstance(v, BERTags.CONTEXT_SPECIFIC, tags[i]).getExplicitBaseObject());
			return d;
		} catch (RuntimeException e) {
			if (isOptional(i))
				return null;
			throw e;
		}
	}

	private boolean isOptional(int i) {
		return (optional >> i & 1) != 0;
	}

	private String missing(int i) {
		return getClass().getName() + ": 요소 " + i + " 없음";
	}
}
