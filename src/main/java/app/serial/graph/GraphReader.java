package app.serial.graph;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;

/**
 * Manages cyclic graphs in tandem with GraphWriter. 
 * 
 * Provides methods for de-serializing cyclic collections, taking care that each unique Object is instantiated only once.
 *
 */
public class GraphReader {	
	public InputReader input;
	
	/**
	 * All de-serialized Objects, indexed by their handles
	 */
	public ArrayList objects = new ArrayList();
	
	public GraphReader( InputReader input ){
		this.input = input;
	}
	
	/**
	 * De-serializes an array and registers its non-null elements to the graph.
	 * @param factory Used to create new Objects when required
	 * @return The array or null.
	 * @throws IOException
	 */
	public final Serializable2[] readArray( Schema factory ) throws IOException {
		// Elements are registered in array order and nulls are skipped, as GraphWriter.writeArray
		// does, so both sides give each element the same handle.
		Serializable2[] array = input.readArray( factory, null );
		if( array != null ){
			final int length = array.length;
			for( int i=0; i < length; i++ ) if( array[i] != null ) objects.add( array[i] );
		}
		return array;
	}
	

	/**
	 * De-serializes an Object registered to a GraphWriter. Objects must be de-serialized in the same order as the registration or serialization happens.
	 * @return A Serialized object or null
	 * @throws IOException
	 */
	public final Serializable2 readObject( final Class type ) throws IOException {
		Serializable2 object;
		// -1 means null. Any of bits 25 to 27 set means a new object follows. Otherwise the value
		// is an index into objects.
		final int handle = input.input.readInt();

		if( handle == -1 ) object = null;				// Object was null
		else if( (handle & (7 << 25)) != 0 ){			// Object was new
			object = (Serializable2) this.input.readObject( type );
			// Masking clears bits 25 to 27 and leaves the writer's handle, so 7 << 25 | 3 gives 3.
			// That handle must equal the next free list index.
			assert objects.size() == (handle & 0xF1FFFFFF);
			if( object != null ) objects.add( object );
		}
		else object = (Serializable2) objects.get( handle );
		
		return object;
	}

	/**
	 * Returns references to Objects previously de-serialized
	 * @param array One of: a 1- or more dimension array of Objects, or null
	 * @throws IOException
	 */
	public final void readObjectArrays( Serializable2[][] array ) throws IOException {
		// A count of -1 from a null array runs no rows. The loop below then clears every row.
		final int dimension = input.input.readInt();
		int i;
		for( i=0; i < dimension; i++ ){
			final Serializable2[] subArray = array[i];
			final int length = input.input.readInt();
			int i2;
			for( i2=0; i2 < length; i2++ ) subArray[i2] = readObject( subArray.getClass().getComponentType() );
			// Entries past the written count are cleared, so references left from earlier contents
			// don't survive.
			for(    ;i2 < subArray.length; i2++ ) subArray[i2] = null;
		}
		
		// Rows beyond the written dimension are emptied too.
		while( array != null && i < array.length ){
			if( array[i] != null ) Arrays.fill( array[i], null );
			i++;
		}
	}
}
