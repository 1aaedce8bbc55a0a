/*
 * Holds one static SearchState for all searches, and the private constructor keeps the class from
 * being instantiated.
 */
package com.quavezo.ruyudeshuiha.sim.pathing.search;

import pka.util.ai.search.grid.SearchState;

/**
 * The node pool, queue and index that the simulation's searches share; the simulation runs on one
 * thread, so one set serves every search.
 */
public final class SearchContext {
    public static final SearchState state = new SearchState();

    private SearchContext() {
    }
}
