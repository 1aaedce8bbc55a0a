/*
 * Declares an empty final class with no fields or methods.
 */
package pka.android.opengl.buffer.vertex;

public final class Placeholder {

}
