/*
 * A Runnable subtype, the type TaskRunner casts its queue entries to.
 */
package pka.android.util;

public interface Task 
	extends Runnable {}
