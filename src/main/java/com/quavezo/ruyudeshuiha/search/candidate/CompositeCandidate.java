/*
 * A candidate built over a fixed array of child candidates, searched in expand-and-score rounds.
 * iterate chooses the child most in need of work each round, lets the subclass expand it, scores
 * it if it became valid, then records the best valid child. sortChildren orders children by
 * fitness and clears duplicates by position; updateBest rescores every valid child. setState
 * passes the shared RoadPlanner to all children, and they are saved after the parent's own fields.
 */
package com.quavezo.ruyudeshuiha.search.candidate;

import com.quavezo.ruyudeshuiha.ai.RoadPlanner;
import pka.android.timing.TimingStats;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;
import java.util.Comparator;

public abstract class CompositeCandidate extends Candidate {
	private static Comparator comparator =
		new FitnessComparator();

	public static TimingStats timer = new TimingStats();
	public static TimingStats timerExpand = new TimingStats();

	public static final Schema TYPE =
		new CompositeType(CompositeCandidate.class);

	/**
	 * Fixed at construction; read refills these same objects rather than replacing them.
	 */
	private Candidate[] children;

	/**
	 * Recomputed by iterate and updateBest; isComplete reads it.
	 */
	protected transient Candidate best;

	public CompositeCandidate(Candidate[] children) {
		this.children = children;
	}

	@Override
	public void setState(RoadPlanner state) {
		super.setState(state);

		for (Candidate child : children) {
			child.setState(state);
		}
	}

	@Override
	public final void reset() {
		super.reset();

		for (Candidate child : children) {
			child.reset();
		}
	}

	public abstract float score(Candidate candidate);

	public abstract void expand(Candidate candidate);

	public boolean checkChild(Candidate child) {
		return child.isComplete();
	}
	@Override
	public final boolean isValid() {
		return true;
	}
	@Override
	public final boolean isComplete() {
		return best != null && best.isValid() && checkChild(best);
	}
	public final void iterate(int length) {
		for (int j = 0; j < length; j++) {
			// invalid children first, then the lowest fitness
			Candidate earliest = null;
			float earliestVisits = Float.MAX_VALUE;
			for (int i = 0; i < children.length; i++) {
				Candidate child = children[i];
				if (!child.isValid()) {
					// The first invalid child found is kept, and setting the floor to
					// -Float.MAX_VALUE stops any valid child from displacing it. Example: with
					// children invalid, fit 2 and fit -1e3, the invalid one is expanded first.
					if (earliest == null || earliest.isValid()) {
						earliest = child;
						earliestVisits = -Float.MAX_VALUE;
					}
				} else {
					float childFitness = child.fitness;
					if (childFitness <= -1e3f) {
						// A child still at the unscored fitness has its visits cleared.
						child.visits = 0;
					}
					if (childFitness < earliestVisits) {
						earliest = child;
						earliestVisits = childFitness;
					}
				}
			}

			if (earliest != null) {
				timer.start();
				expand(earliest);
				timer.stop();

				// If expansion leaves the child invalid, its fitness is untouched and it may be
				// chosen again next round.
				if (earliest.isValid()) {
					timerExpand.start();
					earliest.fitness =
						score(earliest);
					timerExpand.stop();
				}
			}
		}

		Candidate best = null;
		float bestFitness = -1e3f;
		for (Candidate child : children) {
			if (!child.isValid()) {
				continue;
			}
			// Each valid child gains one visit per iterate call, not per round.
			child.visits++;
			float childFitness = child.fitness;
			// Best stays null when no valid child scores above -1e3.
			if (childFitness > bestFitness) {
				bestFitness = childFitness;
				best = child;
			}
		}
		this.best = best;
	}
	public final void sortChildren() {
		state.game.buffer.sort(
						children,
						0,
						children.length,
						comparator);

		// drop later children that share a position with a better one
		for (int i = 0; i < children.length; i++) {
			Candidate child = children[i];

			if (!child.isValid()) {
				continue;
			}

			int childPosition = child.position;

			for (int i2 = i + 1; i2 < children.length; i2++) {
				Candidate other = children[i2];

				if (!other.isValid()) {
					continue;
				}

				// The list is sorted by descending fitness, so the higher-fitness child at a
				// position survives and later duplicates are reset.
				if (childPosition == other.position) {
					other.reset();
				}
			}
		}
	}
	public final void updateBest() {
		Candidate best = null;
		float bestFitness = -1e3f;
		for (int i = 0; i < children.length; i++) {
			Candidate child = children[i];

			if (!child.isValid()) {
				continue;
			}

			// Each valid child is rescored before comparison, so stale fitness values from iterate
			// are replaced.
			child.fitness = score(child);

			float childFitness = child.fitness;
			if (childFitness > bestFitness) {
				bestFitness = childFitness;
				best = child;
			}
		}
		this.best = best;
	}

	@Override
	public void write(OutputWriter output)
					throws IOException {
		super.write(output);
		// Children are written in array order; read reads them back into the same array.
		output.writeInto(children);
	}
	@Override
	public void read(InputReader input, int version)
					throws IOException {
		super.read(input, version);
		input.readInto(children);
	}

}
