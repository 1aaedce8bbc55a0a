/*
 * Base for search candidates that holds a visit count, a fitness and a packed tile position. It
 * resets these to fixed sentinel values and saves them in a fixed order; subclasses decide
 * validity, and completeness when they override it.
 */
package com.quavezo.ruyudeshuiha.search.candidate;

import com.quavezo.ruyudeshuiha.ai.RoadPlanner;
import pka.android.util.Directions;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

public abstract class Candidate implements Serializable2 {
	public static final Schema TYPE =
		new CandidateType(Candidate.class);

	public int visits;

	/**
	 * The value -1e3 marks an unscored candidate; best-child selection only accepts fitness above
	 * it.
	 */
	public float fitness = -1e3f;

	// marks a candidate without a position
	public int position = -268435457;

	/**
	 * Being transient, this is not restored by read, so setState must be called again afterwards.
	 */
	protected transient RoadPlanner state;

	public void setState(RoadPlanner state) {
		this.state = state;
	}

	public void reset() {
		visits = 0;
		fitness = -1e3f;
		position = -268435457;
	}
	public abstract boolean isValid();

	public boolean isComplete() {
		// This throws unless a subclass overrides it.
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName()
				+ " [" + visits + "]"
				+ " fit=" + fitness
				+ " xy=" + Directions.formatPoint(position);
	}

	@Override
	public void write(
					OutputWriter output)
					throws IOException {
		// Write order must match read: visits, fitness, position.
		output.output.writeInt(visits);
		output.output.writeFloat(fitness);
		output.output.writeInt(position);
	}

	@Override
	public void read(InputReader input, int version)
					throws IOException {
		visits = input.input.readInt();
		fitness = input.input.readFloat();
		position = input.input.readInt();
	}
}
