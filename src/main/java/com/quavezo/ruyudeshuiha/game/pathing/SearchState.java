/*
 * Holds the package-private ring-walk cursor that PathFinder.findRoad resets and advances.
 */
package com.quavezo.ruyudeshuiha.game.pathing;

public class SearchState
{
    int startX, startY;
    int step, phase;
    int index, rowHigh;
    int rowLength;
    int limit;
    byte direction, goal;

    public SearchState() {
    }
}
