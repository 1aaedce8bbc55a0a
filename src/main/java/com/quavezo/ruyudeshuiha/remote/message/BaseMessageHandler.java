package com.quavezo.ruyudeshuiha.remote.message;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;

public interface BaseMessageHandler extends ActivityMarker
{
void handleCount(int count);

void handleTarget(int id, short target, boolean flag);

void handleEventAlt(byte event);

void handleStart();

void handleEvent(byte event);
}
