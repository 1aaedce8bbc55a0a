/*
 * Directed, weighted link from one traffic node to the index of another, with the Schema used to
 * recreate it when reading. Write and read only delegate to WeightedLink, so an edge stores just
 * its base weight and target.
 */
package com.quavezo.ruyudeshuiha.traffic;

import java.io.IOException;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.ai.search.path.WeightedLink;

public class TrafficEdge extends WeightedLink {
	// ==========================================================================
	// Serialization
	// ==========================================================================
	public static final Schema TYPE = new TrafficEdgeType(TrafficEdge.class);

	@Override
	public String toString() {
		return "TrafficEdge cost=" + weight + " to=" + target;
	}

	@Override
	public final void write(OutputWriter out) throws IOException {
		super.write(out);
	}

	@Override
	public final void read(InputReader in, int objectVersion) throws IOException {
		super.read(in, objectVersion);
	}
}
