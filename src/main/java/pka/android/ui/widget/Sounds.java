/*
 * Holds the shared click sound the widgets play on a valid release; while it is null, they play
 * nothing.
 */
package pka.android.ui.widget;

import pka.android.sound.Sound;

public final class Sounds
{
    public static Sound sound;
}
