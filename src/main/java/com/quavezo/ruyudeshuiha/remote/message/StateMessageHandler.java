package com.quavezo.ruyudeshuiha.remote.message;

/**
 * Callbacks named by argument shape, ranging from single ints and shorts to a six-field action.
 */
public interface StateMessageHandler
{
void onIntA(int value);

void onIntB(int value);

void onPairField(short code, byte kind);

void onTripleField(short code, byte kind, byte subKind);

void onComplexAction(short code, byte kind, byte subKind, int index, byte flag, short index2);

void onShortA(short value);

void onEmptyD();
}
