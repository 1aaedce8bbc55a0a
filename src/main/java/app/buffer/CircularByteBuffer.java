/*
 * Keeps only the latest capacity bytes written, in a ring whose position wraps to zero and sets
 * full. toString returns those bytes oldest first, and text appends become byte writes. buffer and
 * capacity are set only by read, so an instance from TYPE's create must be read before use.
 */
package app.buffer;

import java.io.IOException;
import java.io.OutputStream;

import pka.android.bluetooth.BluetoothController;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

/**
 * A byte pipe for retaining a certain amount of data written and returned as a String
 */
public class CircularByteBuffer extends OutputStream implements TextSink, Serializable2 {
	public static final Schema TYPE = new CircularBufferFactory( CircularByteBuffer.class );

	private byte[] buffer;
	private int capacity;
	private int position;
	/**
	 * Once set, every slot holds data and position marks the oldest byte.
	 */
	private boolean full;
	
	/**
	 * Only read sets buffer and capacity. It must run before any write or toString.
	 */
	CircularByteBuffer(){
		position = 0;
		full = false;
	}


	@Override public void write( int b ){
		buffer[position++] = (byte) b;
		wrapAround();
	}
	
	private final void wrapAround(){
		if( position == capacity ){
			full = true;
			position = 0;
		}
	}
	

	@Override
    public void write( byte[] data, int offset, int length ){		
		// Only the last capacity bytes can survive, so the rest is skipped: with capacity 8 and
		// length 20, offset moves 12 ahead and length becomes 8.
		if( length > capacity ){
			offset += length-capacity;
			length = capacity;
		}
		// Example: capacity 8, position 6 and length 5 copy 2 bytes to slots 6 and 7, then the
		// other 3 to slots 0 to 2, leaving position 3 and full set.
		final int a = Math.min( capacity-position, length );		// Number to the right of position
		System.arraycopy( data, offset, buffer, position, a );
		offset += a;
		
		length = length-a;
		position += a;
		if( length > 0 ){
			full = true;
			System.arraycopy( data, offset, buffer, 0, length );
			position = length;
		}
		
		// Covers a first copy that ends exactly at capacity.
		wrapAround();
    }


	@Override
	public final TextSink appendChar( char c ){
		// write(int) keeps only the low byte of the char.
		write( c );
		return this;
	}


	@Override
	public final TextSink appendInt( int i ){
		BluetoothController.writeInt( this, i, 1 );
		return this;
	}


	@Override
	public String toString(){
		byte[] data;
		if( !full ){
			assert position <= buffer.length;
			data = new byte[position];
			System.arraycopy( buffer, 0, data, 0, position );
		}
		else {
			data = new byte[capacity];
			System.arraycopy( buffer, position, data, 0, capacity-position );
			System.arraycopy( buffer, 0, data, capacity-position, position );
		}
		return new String( data );
	}


	@Override
    public final TextSink appendString( String string ){
		for( int i=0, length=string.length(); i < length; i++ ) write( string.charAt( i ));
		return this;
	}


	@Override
    public final TextSink appendBoolean( boolean b ){
		return appendString( b?"true":"false" );
	}


	@Override
	public final void write( OutputWriter output ) throws IOException {
		// Field order must match read.
		output.writeBytes( buffer );
		output.output.writeInt( capacity );
	    output.output.writeInt( position );
	    output.output.writeBoolean( full );
	}
	
	@Override public final void read( InputReader input, int version ) throws IOException {
		buffer        = input.readBytes( (byte[]) null );
		capacity      = input.input.readInt();
	    position      = input.input.readInt();
	    full          = input.input.readBoolean();
	}
}
