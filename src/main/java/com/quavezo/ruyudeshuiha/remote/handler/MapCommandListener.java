/*
 * Callback interface whose packet methods are named by their argument shapes. Default methods give
 * each command a readable name and forward it to exactly one packet method. Implementors supply
 * only the packet methods. The defaults decide which packet method handles each command, so
 * changing a default moves that command to another packet. onEmptyA, onEmptyB, onEmptyC and
 * onIntPairFlag have no named default here.
 */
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

/** Named commands of the building tools and panels. Each sends the packet its receiver handles. */
default void placeBuilding(int cell, byte site, byte rotation) { onIntBytePair(cell, site, rotation); }

/**
 * Shares the (int, byte) shape with setRoadDirection, but goes to onIntByte where that one goes to
 * onIntByteB.
 */
default void placeBaseStation(int cell, byte rotation) { onIntByte(cell, rotation); }

/**
 * The whole GridPath is passed as a single packet.
 */
default void buildRoad(GridPath route) { onGridPath(route); }

default void demolishRoad(int cell) { onIntCommand(cell); }

default void setRoadDirection(int cell, byte direction) { onIntByteB(cell, direction); }

default void removeTower(short aid) { onShortD(aid); }

default void selectTile(int cell) { onIntC(cell); }

/**
 * The three-argument overload of setPriority goes to onShortBytePairB, while the two-argument one
 * below goes to onShortByte. The number of arguments alone picks the packet.
 */
default void setPriority(short aid, byte commodity, byte priority) { onShortBytePairB(aid, commodity, priority); }

default void takeOutAll(short aid) { onShortCommandA(aid); }

/**
 * Same shape as setPriority's three-argument form, but goes to onShortBytePair.
 */
default void setProduceQuantity(short aid, byte robotType, byte quantity) { onShortBytePair(aid, robotType, quantity); }

/**
 * addToQueue and removeFromQueue differ only in their target, onShortE or onShortMessage.
 */
default void addToQueue(short aid) { onShortE(aid); }

default void removeFromQueue(short aid) { onShortMessage(aid); }

default void setPriority(short aid, byte priority) { onShortByte(aid, priority); }

/**
 * demolish goes to onShortCommandB and dismantle to onShortC, so the two stay distinct packets.
 */
default void demolish(short aid) { onShortCommandB(aid); }

default void dismantle(short aid) { onShortC(aid); }
}
