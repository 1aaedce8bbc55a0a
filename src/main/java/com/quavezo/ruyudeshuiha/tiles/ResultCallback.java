package com.quavezo.ruyudeshuiha.tiles;

import app.buffer.TextSink;

/**
 * Receives a TextSink holding the result.
 */
public interface ResultCallback {
    void onResult(TextSink textSink);
}
