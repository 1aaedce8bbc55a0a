package app.buffer;

import pka.io.Schema;

/**
 * Constructor for a CircularByteBuffer
 */
final class CircularBufferFactory extends Schema {
	/**
	 * The fixed number is passed to Schema along with the class. create returns an empty buffer
	 * for read to fill.
	 */
	CircularBufferFactory( Class subclass ){ super( 263992145, subclass ); }
	
	
	@Override
	public final Object create(){ return new CircularByteBuffer(); }
}
