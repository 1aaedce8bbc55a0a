/*
 * Compares two candidates by fitness for sorting, mapping the sign of the fitness difference to 1,
 * -1 or 0.
 */
package com.quavezo.ruyudeshuiha.search.candidate;

import java.util.Comparator;

final class FitnessComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		Candidate first = (Candidate)o1;
		Candidate second = (Candidate)o2;

		// higher fitness first
		float difference = second.fitness - first.fitness;
		return (byte)(difference == 0 ? 0 : (difference > 0 ? 1 : -1));
	}

}
