package com.quavezo.ruyudeshuiha.remote.message;

import com.quavezo.ruyudeshuiha.model.ViewNode;

public interface TextMessageHandler extends ValueMessageHandler
{
void handleTextAlt(String text);

void handleView(ViewNode node);

void handleText(String text);
}
