/*
 * A two-way field codec for one object: read must consume what write produced, in the same order,
 * and it also receives a version number.
 */
package pka.io;

import java.io.IOException;

import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

/**
 * An object that writes its own fields and reads them back in the same order.
 */
public interface Serializable2 {
   void write(OutputWriter out) throws IOException;

   void read(InputReader in, int version) throws IOException;
}
