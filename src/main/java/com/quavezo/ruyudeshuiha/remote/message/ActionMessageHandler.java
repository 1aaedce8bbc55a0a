/*
 * Adds to the base handler an action send and short and byte commands, states and a flag. The
 * action carries a launch key, a missile count, a target activity and two byte coordinate pairs.
 */
package com.quavezo.ruyudeshuiha.remote.message;

import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;

public interface ActionMessageHandler extends BaseMessageHandler
{
void sendAction(int launchKey, byte totalMissiles, ActivityDef target, byte x, byte y, byte targetX, byte targetY);

void sendShortCommand(short value);

void sendByteCommand(byte value);

void sendByteState(byte value);

void sendShortState(short value);

void sendByteFlag(byte value);
}
