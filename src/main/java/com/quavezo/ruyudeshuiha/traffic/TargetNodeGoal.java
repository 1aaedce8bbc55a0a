/*
 * Search graph whose goal test accepts only the node index held in target.
 */
package com.quavezo.ruyudeshuiha.traffic;

import pka.util.ai.search.path.SearchGraph;

public final class TargetNodeGoal extends SearchGraph {
	short target;

	@Override
	public final boolean isGoal(short index) {
		return index == this.target;
	}
}
