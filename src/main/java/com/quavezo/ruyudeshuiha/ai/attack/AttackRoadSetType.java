/*
 * Registers AttackRoadSet under a fixed schema id and creates blank instances for loading.
 */
package com.quavezo.ruyudeshuiha.ai.attack;

import pka.io.Schema;

final class AttackRoadSetType extends Schema {
    AttackRoadSetType (Class type) { super(252172015, type); }

    @Override
    public final Object create() {
        return new AttackRoadSet();
    }
}
