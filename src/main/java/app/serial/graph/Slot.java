/*
 * Splits saving into two passes, so that references are written and read only once every graph
 * object exists; readReferences also receives the stream's version number.
 */
package app.serial.graph;

import java.io.IOException;

import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

/**
 * A graph object saved in two phases: its own fields (write/read), then, once every object of the
 * graph is known, its references to other graph objects through the writer's and reader's refs.
 */
public interface Slot extends Serializable2 {
	void writeReferences( OutputWriter out ) throws IOException;

	void readReferences( InputReader in, int version ) throws IOException;
}
