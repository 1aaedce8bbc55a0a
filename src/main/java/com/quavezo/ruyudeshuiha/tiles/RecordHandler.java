/*
 * Abstract receiver for Record arrays, reachable through one shared static field.
 */
package com.quavezo.ruyudeshuiha.tiles;

public abstract class RecordHandler {
    public static RecordHandler instance;

    public abstract void handle(Record[] recordArr);
}
