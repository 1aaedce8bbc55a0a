/*
 * Adds nothing to NoOpListener; RobotStoragePanel hands it out as its packet listener.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import app.net.message.NoOpListener;

final class DefaultStorageListener extends NoOpListener
{
}
