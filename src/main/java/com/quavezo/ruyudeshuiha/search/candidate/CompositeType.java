/*
 * Schema binding the CompositeCandidate class to its numeric type identifier.
 */
package com.quavezo.ruyudeshuiha.search.candidate;

import pka.io.Schema;

final class CompositeType extends Schema {
	CompositeType(Class type) {
		super(259652137, type);
	}
}
