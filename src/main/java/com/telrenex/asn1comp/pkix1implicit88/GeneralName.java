/*
 * Holds a GeneralName choice whose only alternative is a directory Name, given context tag 4 by
 * the constructor, plus a factory that sets that alternative.
 */
package com.telrenex.asn1comp.pkix1implicit88;

import com.oss.asn1.Choice;
import com.telrenex.asn1comp.pkix1explicit88.Name;

/**
 * GeneralName ::= CHOICE { ..., directoryName [4] Name, ... }; only directoryName is held.
 */
public class GeneralName extends Choice {

	public GeneralName() {
		super(Name.class);
		tag(0, 4);
	}

	public static GeneralName createGeneralNameWithDirectoryName(Name directoryName) {
		GeneralName name = new GeneralName();
		name.set(0, directoryName);
		return name;
	}
}
