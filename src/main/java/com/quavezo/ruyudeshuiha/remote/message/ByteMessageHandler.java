package com.quavezo.ruyudeshuiha.remote.message;

public interface ByteMessageHandler extends BaseMessageHandler
{
void handleByte(byte value);

void handleByteFlag(byte value, boolean flag);

void handleByteAlt(byte value);

void handleByteKind(byte kind);

void handleByteLevel(byte level);
}
