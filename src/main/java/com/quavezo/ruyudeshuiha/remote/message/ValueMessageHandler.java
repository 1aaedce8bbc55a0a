package com.quavezo.ruyudeshuiha.remote.message;

public interface ValueMessageHandler
{
void handleByte(byte value);

void handleByteInt(byte kind, int value);

void handleIntPair(int x, int y);

void handleIntPairFlag(int x, int y, boolean flag);

void handleIntFlag(int value, boolean flag);

void handleString(String text);

void handleBoolean(boolean flag);

void handleByteIntAlt(byte kind, int value);

void handleBooleanAlt(boolean flag);

void handleByteIntOther(byte kind, int value);
}
