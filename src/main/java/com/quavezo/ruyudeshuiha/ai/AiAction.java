package com.quavezo.ruyudeshuiha.ai;

/**
 * Provides possible AI activities.
 */
enum AiAction {
	/**
	 * Declaration order is the wake-up rotation; reordering changes which activity tickCount
	 * selects.
	 */
	MAP_BIT,
	RES_CACHE,
	OPT_FIRM,
	OPT_ROADS,
	REPAIR_ROADS,
	BUILD,
	ATTACK;
}
