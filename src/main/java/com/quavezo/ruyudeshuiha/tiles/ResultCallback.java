/*
 * Callback that writes a description of its result into a TextSink.
 */
package com.quavezo.ruyudeshuiha.tiles;

import app.buffer.TextSink;

public interface ResultCallback {
    void describe(TextSink textSink);
}
