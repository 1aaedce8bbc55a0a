package app.buffer;

import pka.android.bluetooth.BluetoothController;

/**
 * A byte pipe for converting all data append requests to a simple String, using a StringBuilder
 */
public final class StringSink implements TextSink {
	/**
	 * Keeps all appended text without limit, unlike CircularByteBuffer.
	 */
	public StringBuilder builder = new StringBuilder();

	@Override
	public final TextSink appendString( String string ){
		builder.append( string );
		return this;
	}


	@Override
	public final TextSink appendBoolean( boolean b ){
		// Appends "true" or "false", the same text CircularByteBuffer writes.
		builder.append( b );
		return this;
	}


	@Override
	public final TextSink appendChar( char c ){
		builder.append( c );
		return this;
	}


	@Override
	public final TextSink appendInt( int i ){
		BluetoothController.writeInt( this, i, 1 );
		return this;
	}
	
	
	@Override
	public final String toString(){
		return builder.toString();
	}
}
