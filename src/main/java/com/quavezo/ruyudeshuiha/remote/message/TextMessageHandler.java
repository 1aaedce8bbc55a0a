package com.quavezo.ruyudeshuiha.remote.message;

import com.quavezo.ruyudeshuiha.model.ViewNode;

/**
 * Adds name, title and view-node reference sends to the value sends.
 */
public interface TextMessageHandler extends ValueMessageHandler
{
void sendName(String text);

void sendReference(ViewNode node);

void sendTitle(String text);
}
