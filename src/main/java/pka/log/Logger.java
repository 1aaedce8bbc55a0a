package pka.log;

/**
 * The type of an agent's logger reference. LaborAgent only copies it into a local; no member of
 * it is called anywhere.
 */
public final class Logger {
}
