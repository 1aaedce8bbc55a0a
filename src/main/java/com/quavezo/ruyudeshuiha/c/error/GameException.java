/*
 * Unchecked base exception for game errors, with an optional detail message.
 */
package com.quavezo.ruyudeshuiha.c.error;

public class GameException extends RuntimeException {
    public GameException() {
    }

    public GameException(String detailMessage) {
        super(detailMessage);
    }
}
