package com.quavezo.ruyudeshuiha.remote.message;

/**
 * Sends keyed by a group id, carrying byte fields, an int value, or a member array with a count.
 */
public interface GroupMessageHandler
{
void sendIntBytes(int groupId, byte kind, byte x, byte y, byte level);

void sendIntPair(int groupId, int value);

void setData(int groupId, int count, int[] members);
}
