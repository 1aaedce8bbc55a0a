/*
 * Scarcity grades with weights; buildBestRoad keeps pieces for commodities with positive weight.
 */
package com.quavezo.ruyudeshuiha.ai;

public enum Scarcity {
    EMERGENCY((byte) 2),
    VERY_RARE((byte) 2),
    RARE((byte) 1),
    BALANCED((byte) 0),
    SURPLUS((byte) -1),
    OVERFLOW((byte) -2);

    byte weight;

    private Scarcity(byte w) {
        this.weight = w;
    }
}
