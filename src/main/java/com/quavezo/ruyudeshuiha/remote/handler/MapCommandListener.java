package com.quavezo.ruyudeshuiha.remote.handler;

import pka.util.ai.search.grid.GridPath;

public interface MapCommandListener
{
void onMapReset();

void onMapInt(int id);

void onMapIntByte(int id, byte value);

void onMapIntPair(int x, int y, boolean flag);

void onMapPath(GridPath path);

void onMapIntAlt(int id);

void onMapShort(short id);

void onMapIntBytes(int id, byte x, byte y);

void onMapShortBytes(short id, byte x, byte y);

void onMapIntByteAlt(int id, byte value);

void onMapStart();

void onMapEnd();

void onMapShortByte(short id, byte value);

void onMapShortF(short id);

void onMapShortE(short id);

void onMapShortD(short id);

void onMapShortAlt(short id);

void onMapShortBytesAlt(short id, byte x, byte y);

void onMapShortOther(short id);
}
