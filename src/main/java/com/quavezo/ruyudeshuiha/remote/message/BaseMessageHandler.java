package com.quavezo.ruyudeshuiha.remote.message;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;

/**
 * Common sends for ping, flash level, values and mode. The action and byte handlers extend it, and
 * it extends ActivityMarker.
 */
public interface BaseMessageHandler extends ActivityMarker
{
void sendPing();

void startFlash(byte level);

void sendValue(int value);

void sendValueAndFlags(int startValue, short targetValue, boolean completed);

void sendMode(byte mode);
}
