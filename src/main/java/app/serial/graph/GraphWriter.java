package app.serial.graph;

import java.io.IOException;
import java.util.IdentityHashMap;

import pka.io.Serializable2;
import pka.io.stream.OutputWriter;

/**
 * Manages cyclic graphs in tandem with GraphReader
 */
public final class GraphWriter {
	public OutputWriter output;

	/**
	 * Keyed by identity, so two equal but distinct objects get separate handles.
	 */
	private IdentityHashMap handles = new IdentityHashMap();
	private int nextHandle;
	
	public GraphWriter( OutputWriter output ){
		this.output = output;
	}
	
	/**
	 * Registers a non-null Object under the next handle.
	 * Later attempts to write a registered Object will result in a handle being written instead of a full Object.
	 * Registration must occur in the same order as on de-serialization.
	 */
	public final void register( Serializable2 object ){
		if( object == null ) return;

		// Handles count up from 0, matching each object's index in GraphReader.objects.
		handles.put( object, nextHandle++ );
	}


	/**
	 * Writes an array and registers its elements to the graph.
	 * @param elementClass Class of the array's elements
	 */
	public final void writeArray( Serializable2[] array, Class elementClass ) throws IOException {
		// Elements are registered after the array is written, in order, and nulls are skipped,
		// matching GraphReader.readArray.
		output.writeArray( array, elementClass );
		
		if( array != null ){
			for( Serializable2 element : array ) register( element );
		}
	}
	
	
	/**
	 * Writes an Object, or handle to previously written Object.
	 */
	public final void writeObject( Serializable2 object ) throws IOException {
		if( object == null ) output.output.writeInt( -1 );
		else { 
			Integer handle = (Integer) handles.get(object);
			if( handle != null ) output.output.writeInt( handle );
			else {
				output.output.writeInt( 7 << 25 | nextHandle );				// Flags a new Object; the low bits hold its handle
				output.writeObject( object );
				// Registering after the write keeps this handle equal to the reader's list size
				// when it adds the object.
				register( object );
			}				
		}
	}


	/**
	 * Writes references to Objects that must have been previously serialized
	 */
	public final void writeObjects( Serializable2[] objects ) throws IOException {
		// A null array is written as count -1. The loop then writes nothing.
		final int length = objects == null ? -1 : objects.length;
		output.output.writeInt( length );
		for( int i=0; i < length; i++ ) writeObject( objects[i] );
	}

	
	/**
	 * Writes references to Objects previously serialized
	 * @param array One of: a 1- or more dimension array of Objects, or null
	 * @throws IOException
	 */
	public final void writeObjectArrays( Serializable2[][] array ) throws IOException {
		// A null outer array is written as dimension -1, with no rows following.
		final int dimension = array == null ? -1 : array.length;
		output.output.writeInt( dimension );
		for( int i=0; i < dimension; i++ ) writeObjects( array[i] );
	}
}
