/*
 * Binds a nonzero schema id to a class; by default reading makes a blank instance through create
 * and lets it read itself, so subclasses relying on the default must override create and return a
 * Serializable2.
 */
package pka.io;

import java.io.IOException;

import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public abstract class Schema {
   public int schemaId;
   public Class type;

   public Object create() {
      throw new UnsupportedOperationException(this.toString());
   }

   public Schema(int id, Class clazz) {
      this.schemaId = id;
      this.type = clazz;
   }

   public Object read(InputReader stream, int version) throws IOException {
      Object out = this.create();
      ((Serializable2)out).read(stream, version);
      return out;
   }

   public void write(OutputWriter stream, Object obj) throws IOException {
      ((Serializable2)obj).write(stream);
   }

   @Override
   public String toString() {
      return "FlatSchema:" + this.type.getName();
   }
}
