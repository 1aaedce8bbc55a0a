/*
 * Each method appends one value and returns a sink, so calls can be chained.
 */
package app.buffer;

/**
 * An allocation-free text builder for debug and log lines.
 */
public interface TextSink {
	TextSink appendString( String string );

	TextSink appendChar( char c );

	TextSink appendInt( int i );

	TextSink appendBoolean( boolean b );
}
