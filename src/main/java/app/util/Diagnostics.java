package app.util;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.IdentityHashMap;

import app.buffer.TextSink;
import pka.util.pool.NumberText;

public final class Diagnostics {	
	/**
	 * For use in debugging messages, gives the simple class name and hexadecimal identity hash of an Object, or "null" if it is a null object.
	 */
	public static String identityString( Object o ){
		return o == null ? "null" : o.getClass().getSimpleName()+'@'+identityHashHex( o );
	}


	/**
	 * String the hexadecimal values of an Object's hash code, for use in debugging.
	 */
	private static String identityHashHex( Object o ){
		return NumberText.toHex( System.identityHashCode( o ), 4 );
	}
	
	
	static {
		new SimpleDateFormat( "yyMMdd" );
	}


	/**
	 * Caches simple class names. As such, assumes it is only being used for non-random looking class names
	 */
	private static final IdentityHashMap simpleNameCache = new IdentityHashMap();
	

	/**
	 * Synchronized because IdentityHashMap is not thread-safe. The name is the text after the last
	 * '.', so "a.b.Outer$Inner" gives "Outer$Inner".
	 */
	public static synchronized String simpleName( Class classu ){
		String name = (String) simpleNameCache.get( classu );
		if( name == null ){
			name = classu.getName();
			final int anchor = name.lastIndexOf( '.' );
			if( anchor >= 0 ) name = name.substring( anchor+1 );
			simpleNameCache.put( classu, name );
		}
		return name;
	}
	
	
	/**
	 * Avoids localized Strings and even Formatter resources
	 */
	public static void appendObjectIdentity( TextSink observer, Object o ){
		if( o == null ) observer.appendString( "null" );
		else {
			observer.appendString( simpleName( o.getClass()));
			observer.appendChar( '@' );
			
			// Prints the low four hex digits, such as "2345" for 0x12345. A negative hash gets '-'
			// and three digits, so -0x1ABC gives "-abc".
			int dec = System.identityHashCode( o );
			int max = 4;
			if( dec < 0 ){
				observer.appendChar( '-' );
				dec = -dec;
				max--;
			}
			
			for( int i=max-1; i >= 0; i-- ){
				// i<<2 picks the i-th 4-bit digit. >>> keeps the sign bit from leaking in.
				int value = (dec >>> (i<<2)) & 15;
				if( value < 10 ) observer.appendChar( (char) (value + '0') );
				else observer.appendChar( (char) (value-10 + 'a') );
			}
		}
	}

	
	public static void printCallStack( PrintStream output ){
		// println of "\n" leaves two line breaks before the trace.
		output.println( "\n" );
		// Index 0 is this method's own frame, so printing starts at 1.
		StackTraceElement[] elements = (new Throwable()).getStackTrace();
	    for( int i=1; i < elements.length; i++ ) output.println( "  "+elements[i] );
	}
	
	
	public static String getCallStack(){
		StackTraceElement[] elements = (new Throwable()).getStackTrace();
	    // Skips frame 0, which is this method itself.
	    return formatElements( elements, 1, elements.length );
	}

	
	private static String stackTraceString( Throwable e ){
		StackTraceElement[] elements = e.getStackTrace();
		return formatElements( elements, 0, elements.length );
	}
	
	
	private static String formatElements( StackTraceElement[] trace, int start, int end ){
		StringBuilder result = new StringBuilder();
		for( int i=start; i < end; i++ ) result.append( "\tat "+trace[i]+"\n" );
		return result.toString();
	}
	

	public static String throwableToString( Throwable e ){
		// Recurses along the cause chain. Each cause is printed with its full trace.
		return e == null
			? "null"
			: e.getClass().getName()+( e.getMessage() == null ? "" : ": "+ e.getMessage() ) +"\n"+
			  stackTraceString( e ) +
			  ( e.getCause() == null ? "" : "Caused by: "+throwableToString( e.getCause() ));
	}
}
