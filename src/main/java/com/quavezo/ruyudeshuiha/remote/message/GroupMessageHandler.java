package com.quavezo.ruyudeshuiha.remote.message;

public interface GroupMessageHandler
{
void handleGroup(int groupId, byte kind, byte x, byte y, byte level);

void handleGroupPair(int groupId, int value);

void handleGroupList(int groupId, int count, int[] members);
}
