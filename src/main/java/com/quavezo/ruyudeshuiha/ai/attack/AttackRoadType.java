/*
 * Registers AttackRoad under its schema id so that loading can create blank instances.
 */
package com.quavezo.ruyudeshuiha.ai.attack;

import pka.io.Schema;

final class AttackRoadType extends Schema {
    AttackRoadType (Class type) { super(253414337, type); }

    @Override
    public final Object create() { return new AttackRoad(); }
}
