/*
 * Final unchecked subtype of GameException for level errors, with an optional message.
 */
package com.quavezo.ruyudeshuiha.c.error;

public final class LevelException extends GameException {
    public LevelException() {
    }

    public LevelException(String message) {
        super(message);
    }
}
