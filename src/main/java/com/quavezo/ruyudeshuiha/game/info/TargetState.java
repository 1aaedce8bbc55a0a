package com.quavezo.ruyudeshuiha.game.info;

import com.quavezo.ruyudeshuiha.firm.Building;
import com.quavezo.ruyudeshuiha.firm.Tower;

/**
 * Mutable holder. order starts at -10000 and highlighted starts false until set.
 */
public class TargetState
{
	public int order = -10000;
	public IndicatorSize size;
	public int range;
	public boolean highlighted = false;
	public Tower action;
	public Building target;
	public int cost;
	public int rank;
}
