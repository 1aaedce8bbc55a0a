/*
 * Schema binding the Candidate class to its numeric type identifier.
 */
package com.quavezo.ruyudeshuiha.search.candidate;

import pka.io.Schema;

final class CandidateType extends Schema {
	CandidateType(Class type) {
		super(254416216, type);
	}
}
