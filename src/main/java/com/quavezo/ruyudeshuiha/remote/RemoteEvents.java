/*
 * Outgoing event calls for status, size, position and counts, plus flush and reset.
 */
package com.quavezo.ruyudeshuiha.remote;

public interface RemoteEvents
{
void sendStatus(int code, boolean enabled, int value, boolean highlighted, int x, int y);

void sendSize(int width, int height);

void sendPosition(int x, int y);

void sendCount(int id, int count);

void flush();

void reset();
}
