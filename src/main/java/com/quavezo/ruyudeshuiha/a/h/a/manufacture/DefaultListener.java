/*
 * Inherits every callback from NoOpListener unchanged; StaffList uses it as its packet listener.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import app.net.message.NoOpListener;

final class DefaultListener extends NoOpListener {

}
