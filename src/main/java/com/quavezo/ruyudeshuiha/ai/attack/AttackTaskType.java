/*
 * Registers AttackTask under its schema id for creating blank instances on load.
 */
package com.quavezo.ruyudeshuiha.ai.attack;

import pka.io.Schema;

final class AttackTaskType extends Schema {
    AttackTaskType (Class type) { super(253414336, type); }

    @Override
    public final Object create() { return new AttackTask(); }
}
