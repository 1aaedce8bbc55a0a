/*
 * Callback that receives an int value, either alone or together with a byte flag.
 */
package com.quavezo.ruyudeshuiha.model;

public interface ValueListener {
    void onValueWithFlag(int value, byte flag);

    void onValue(int value);
}
