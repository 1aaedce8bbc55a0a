package pka.android.lowlevel;

/**
 * Receiver handed to a CommandDialog; currently holds no state.
 */
public final class CommandSink {
}
