package com.quavezo.ruyudeshuiha.remote.message;

/**
 * Adds byte-sized sends. sendValue(byte) overloads the inherited sendValue(int), so the argument
 * type picks which one runs.
 */
public interface ByteMessageHandler extends BaseMessageHandler
{
void sendTargetFlag(byte flags, boolean enabled);

void sendValue(byte slot);

void sendByteSignal(byte index);

void setLevel(byte power);

void sendSignal(byte signal);
}
