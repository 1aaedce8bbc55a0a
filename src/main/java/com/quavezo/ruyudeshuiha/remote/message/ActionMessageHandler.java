package com.quavezo.ruyudeshuiha.remote.message;

import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;

public interface ActionMessageHandler extends BaseMessageHandler
{
void handleAction(byte action);

void handleActivity(int id, byte kind, ActivityDef activity, byte x, byte y, byte targetX, byte targetY);

void handleActionId(short id);

void handleActionAlt(byte action);

void handleActionIdAlt(short id);

void handleActionOther(byte action);
}
