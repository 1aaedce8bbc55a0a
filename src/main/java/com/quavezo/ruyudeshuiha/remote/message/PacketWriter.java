package com.quavezo.ruyudeshuiha.remote.message;

import pka.util.buffer.ShortRingBuffer;

/**
 * Writes packets keyed by a short id, usually followed by a kind byte. The payload is bytes, a
 * short, a byte array or a ShortRingBuffer. writeThreeBytes and writeTripleBytes share one
 * signature.
 */
public interface PacketWriter
{
void writeThreeBytes(short id, byte kind, byte x, byte y);

void writeFourBytes(short id, byte kind, byte x, byte y, byte z);

void writeShortValue(short id, byte kind, short value);

void writeShortAndByte(short id, byte kind, short value, byte extra);

void writeBytes(short id, byte kind, byte[] data);

void writeObject(short id, ShortRingBuffer value);

void writeTripleBytes(short id, byte kind, byte x, byte y);
}
