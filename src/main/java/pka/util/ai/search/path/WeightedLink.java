package pka.util.ai.search.path;

import java.io.IOException;

import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class WeightedLink implements Serializable2 {

	/**
	 * The cost of walking this edge.
	 */
	public float weight;

	/**
	 * The node reached after walking this edge, or -1 if there is none.
	 */
	public short target = -1;

	/**
	 * Link to a node in some abstract edge-weighted graph.
	 */
	public WeightedLink() {
	}

	static {
		new WeightedLinkFactory(WeightedLink.class);
	}

	/**
	 * Weight first, then target. read consumes them in the same order, so change both together.
	 */
	@Override
	public void write(OutputWriter out) throws IOException {

		float f = weight;
		out.output.writeFloat(f);

		short i = target;
		out.output.writeShort(i);
	}

	@Override
	public void read(InputReader in, int version) throws IOException {

		weight = in.input.readFloat();

		target = in.input.readShort();
	}
}
