package com.quavezo.ruyudeshuiha.remote.message;

/**
 * Sends small values such as int pairs, strings, booleans, levels and kind-tagged ints.
 * sendTagAmount, sendByteInt and sendByteIntAlt share one signature, as do sendBoolean and
 * sendFlag.
 */
public interface ValueMessageHandler
{
void sendIntPair(int x, int y);

void sendIntIntBoolean(int x, int y, boolean flag);

void sendString(String text);

void sendLevelPacket(byte level);

void sendTagAmount(byte kind, int value);

void sendBoolean(boolean flag);

void sendAmountFlag(int value, boolean flag);

void sendByteIntAlt(byte kind, int value);

void sendByteInt(byte kind, int value);

void sendFlag(boolean flag);
}
