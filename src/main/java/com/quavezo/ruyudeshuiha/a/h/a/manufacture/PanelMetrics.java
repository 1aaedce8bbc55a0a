/*
 * Holds one shared layout constant; the private constructor prevents instances.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

/**
 * Size of a page of the building window; ManufactureWindow lays its pages out at this width.
 */
final class PanelMetrics {
    static final int width = 284;

    private PanelMetrics() {
    }
}
