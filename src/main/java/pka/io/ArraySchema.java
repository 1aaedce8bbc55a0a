/*
 * Encodes arrays of objects as an int count followed by each element written through writeObject,
 * so every element carries its own schema id or the null marker.
 */
package pka.io;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;

import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public final class ArraySchema extends Schema {
   private Class componentType;

   /**
    * read is overridden and builds the array itself, so there is no blank instance to create.
    */
   @Override
   public final Object create() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final Object read(InputReader stream, int version) throws IOException {
      int length = stream.input.readInt();
      if(length < 0) {
         throw new FormatException("Invalid array length: " + length);
      }
      // Starts with at most 1024 slots and doubles up to length, so a large count in the stream
      // allocates only as elements arrive; for length 3000 the array grows 1024, 2048, 3000.
      Object[] out = (Object[])Array.newInstance(this.componentType, Math.min(length, 1024));

      for(int i = 0; i < length; ++i) {
         if(i == out.length) {
            out = Arrays.copyOf(out, (int)Math.min((long)i * 2L, (long)length));
         }
         out[i] = stream.readObject(this.componentType);
      }

      return out;
   }

   @Override
   public final void write(OutputWriter stream, Object arr) throws IOException {
      Object[] obj = (Object[])arr;
      int length = obj.length;
      stream.output.writeInt(length);

      for(int i = 0; i < length; ++i) {
         stream.writeObject(obj[i]);
      }

   }

   public ArraySchema(int id, Class clazz) {
      super(id, clazz);
      this.componentType = clazz.getComponentType();
   }

   @Override
   public final String toString() {
      return "ArraySchema:" + this.type.getName();
   }
}
