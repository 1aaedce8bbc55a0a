package com.quavezo.ruyudeshuiha.remote.handler;

import pka.util.ai.search.grid.GridPath;

public interface MapCommandListener
{
void onShortE(short value);

void onShortMessage(short value);

void onShortCommandB(short value);

void onShortByte(short code, byte kind);

void onIntC(int value);

void onShortC(short value);

void onShortBytePairB(short code, byte kind, byte subKind);

void onGridPath(GridPath value);

void onIntPairFlag(int value, int value2, boolean flag);

void onIntCommand(int value);

void onShortCommandA(short value);

void onIntBytePair(int value, byte kind, byte subKind);

void onIntByteB(int value, byte kind);

void onShortD(short value);

void onEmptyA();

void onEmptyB();

void onEmptyC();

void onShortBytePair(short code, byte kind, byte subKind);

void onIntByte(int value, byte kind);
}
