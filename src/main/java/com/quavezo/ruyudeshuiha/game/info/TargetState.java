package com.quavezo.ruyudeshuiha.game.info;

import com.quavezo.ruyudeshuiha.firm.Building;
import com.quavezo.ruyudeshuiha.firm.Tower;

/**
 * Mutable holder. firedAt starts at -10000 and inFlight starts false until set.
 */
public class TargetState
{
	public int firedAt = -10000;
	public IndicatorSize impact;
	public int expiresAt;
	public boolean inFlight = false;
	public Tower targetTower;
	public Building shooter;
	public int flightTime;
	public int targetPosition;
}
