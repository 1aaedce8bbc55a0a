/*
 * Registers AttackSet under a fixed schema id; create returns a new set for loading.
 */
package com.quavezo.ruyudeshuiha.ai.attack;

import pka.io.Schema;

final class AttackSetType extends Schema {
    AttackSetType (Class type) { super(252172014, type); }

    @Override
    public final Object create() {
        return new AttackSet();
    }
}
