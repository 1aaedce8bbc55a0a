/*
 * An unchecked exception with only a no-argument constructor, carrying no message or cause.
 */
package com.quavezo.ruyudeshuiha.game.pathing;

public final class PathSearchException extends RuntimeException{

    public PathSearchException() {
    }


}
