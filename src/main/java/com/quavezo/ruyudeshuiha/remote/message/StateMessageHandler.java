package com.quavezo.ruyudeshuiha.remote.message;

public interface StateMessageHandler
{
void handleIdle();

void handleStateInt(int value);

void handleStateShort(short id);

void handleStateShortByte(short id, byte state);

void handleStateShortBytes(short id, byte x, byte y);

void handleStateFull(short id, byte x, byte y, int value, byte state, short target);

void handleStateIntAlt(int value);
}
