/*
 * An unchecked Error subclass, so catch (Exception) handlers do not stop it.
 */
package pka.android.util;

public final class LoaderError 
    extends Error 
{
    public LoaderError() {}
    public LoaderError(String message) { super(message); }
    public LoaderError(Throwable e) { super(e); }
}
