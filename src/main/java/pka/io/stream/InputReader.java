/*
 * Decodes documents produced by OutputWriter: the constructor consumes the header and checks the
 * version against the codec's range, then callers read values in exactly the order they were
 * written. Arrays and strings are prefixed by an int length where -1 means null, objects by a
 * schema id or a presence byte, and object bodies sit between block start and end markers. The
 * document version read from the header is passed to every Serializable2.read.
 */
package pka.io.stream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Arrays;

import app.serial.graph.GraphReader;
import app.serial.graph.Slot;
import pka.io.Codec;
import pka.io.FormatException;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.util.pool.NumberText;

public final class InputReader {
   /**
    * Caps the first allocation for a length taken from the stream; arrays then grow by doubling
    * only as elements actually arrive.
    */
   private static final int INITIAL_CAPACITY = 1024;
   private Codec codec;
   private int version;
   public DataInputStream input;
   public GraphReader refs;
   private StringBuilder buffer;

   public InputReader(Codec codec, InputStream input) throws IOException {
      this.codec = codec;
      this.input = new DataInputStream(input);
      this.readHeader();
   }

   private void readHeader() throws IOException {
      byte[] arr = Codec.header;
      int len = arr.length;

      for(int i = 0; i < len; ++i) {
         byte b = arr[i];
         if(b != this.input.readByte()) {
            throw new FormatException("Invalid header: " + b);
         }
      }

      this.version = this.input.readInt();
      boolean supported = false;
      Codec owner = this.codec;
      int ver = this.version;
      // The range is inclusive; the default codec accepts only version 1.
      if(owner.minVersion <= ver && ver <= owner.maxVersion) {
         supported = true;
      }

      if(!supported) {
         throw new FormatException("Unsupported document version " + this.version);
      }
   }

   public final void readFooter() throws IOException {
      byte[] arr = Codec.footer;
      int len = arr.length;

      for(int i = 0; i < len; ++i) {
         byte b = arr[i];
         if(b != this.input.readByte()) {
            throw new FormatException("Invalid footer");
         }
      }

   }

   private void readBlockStart() throws IOException {
      byte b = this.input.readByte();
      if(b != -18) {
         throw new FormatException("Invalid block start, byte: " + b);
      }
   }

   private void readBlockEnd() throws IOException {
      byte b = this.input.readByte();
      if(b != -17) {
         throw new FormatException("Invalid block end, byte: " + b);
      }
   }

   /**
    * -1 is kept as the null marker; any other negative value is rejected, and no upper bound is
    * checked here.
    */
   private int readLength() throws IOException {
      int len = this.input.readInt();
      if(len < -1) {
         throw new FormatException("Invalid array length: " + len);
      }
      return len;
   }

   /**
    * Doubles the capacity but never past len, in long arithmetic so sizes above half of
    * Integer.MAX_VALUE don't overflow; grow(2048, 3000) is 3000.
    */
   private static int grow(int size, int len) {
      return (int)Math.min((long)size * 2L, (long)len);
   }

   public final String readString() throws IOException {
      if(this.buffer == null) {
         this.buffer = new StringBuilder(128);
      }

      // Unlike the array readers this reads the length directly, so a length below -1 yields an
      // empty string rather than an error. Each byte becomes one char, pairing with writeString,
      // which keeps only the low byte of each char.
      int len = this.input.readInt();
      String str;
      if(len == -1) {
         str = null;
      } else {
         this.buffer.setLength(0);

         for(int i = 0; i < len; ++i) {
            this.buffer.append((char)this.input.readByte());
         }

         str = this.buffer.toString();
      }

      return str;
   }

   public final byte[] readBytes(byte[] arr) throws IOException {
      int len = this.readLength();
      byte[] res;
      if(len == -1) {
         res = null;
      } else {
         // A caller array is filled in place and must be long enough; otherwise a fresh one is
         // sized as described for INITIAL_CAPACITY.
         if(arr == null) {
            arr = new byte[Math.min(len, INITIAL_CAPACITY)];
         } else if(len > arr.length) {
            throw new FormatException("Array length " + len + " exceeds " + arr.length);
         }

         int i;
         for(i = 0; i < len; ++i) {
            if(i == arr.length) {
               arr = Arrays.copyOf(arr, grow(i, len));
            }
            arr[i] = this.input.readByte();
         }

         // Zeroes the rest of a reused array so its previous contents don't survive; the returned
         // array can then be longer than len.
         for(i = len; i < arr.length; arr[i++] = 0) {
            ;
         }

         res = arr;
      }

      return res;
   }

   public final short[] readShorts() throws IOException {
      int len = this.readLength();
      short[] res;
      if(len == -1) {
         res = null;
      } else {
         res = new short[Math.min(len, INITIAL_CAPACITY)];

         for(int i = 0; i < len; ++i) {
            if(i == res.length) {
               res = Arrays.copyOf(res, grow(i, len));
            }
            res[i] = this.input.readShort();
         }

         for(int i = len; i < res.length; res[i++] = 0) {
            ;
         }
      }

      return res;
   }

   public final int[] readInts(int[] arr) throws IOException {
      int len = this.readLength();
      int[] res;
      if(len == -1) {
         res = null;
      } else {
         // Same reuse rule as readBytes: the given array is returned filled when len fits, with
         // slots after len zeroed.
         if(arr == null) {
            arr = new int[Math.min(len, INITIAL_CAPACITY)];
         } else if(len > arr.length) {
            throw new FormatException("Array length " + len + " exceeds " + arr.length);
         }

         int i;
         for(i = 0; i < len; ++i) {
            if(i == arr.length) {
               arr = Arrays.copyOf(arr, grow(i, len));
            }
            arr[i] = this.input.readInt();
         }

         for(i = len; i < arr.length; arr[i++] = 0) {
            ;
         }

         res = arr;
      }

      return res;
   }

   public final Object readObject(Class expectedClass) throws IOException {
      int schemaId = this.input.readInt();
      Schema schema;
      // -1 means null and is followed by no block markers.
      if(schemaId == -1) {
         schema = null;
      } else {
         schema = (Schema)this.codec.schemasById.get(Integer.valueOf(schemaId));
         if(schema == null) {
            throw new FormatException("Unregistered class id: " + NumberText.toHex(schemaId, 8) + " (expected " + expectedClass + ")");
         }
      }

      Object obj;
      if(schema == null) {
         obj = null;
      } else {
         this.readBlockStart();
         // The result's class isn't checked against expectedClass, which only appears in error
         // messages.
         obj = schema.read(this, this.version);

         try {
            this.readBlockEnd();
         } catch (IOException e) {
            throw new FormatException("Error after reading expectedClass " + expectedClass + "  schema " + schema + "  obj " + obj, e);
         }
      }

      return obj;
   }

   /**
    * Fills an existing object, recursing into arrays with one framed block per element and no
    * length or ids, so its shape must match what writeInto wrote; null elements fail on getClass.
    */
   public final void readInto(Object obj) throws IOException {
      Class clazz = obj.getClass();
      this.readBlockStart();
      if(clazz.isArray()) {
         Object[] arr = (Object[])obj;

         for(int i = 0; i < arr.length; ++i) {
            this.readInto(arr[i]);
         }
      } else {
         ((Serializable2)obj).read(this, this.version);
      }

      this.readBlockEnd();
   }

   /**
    * No schema id is stored, so the given schema must match the one used when writing; a zero
    * presence byte gives null and any other value a framed body.
    */
   public final Serializable2 readWithSchema(Schema schema) throws IOException {
      Serializable2 obj;
      if(this.input.readByte() == 0) {
         obj = null;
      } else {
         this.readBlockStart();
         obj = (Serializable2)schema.read(this, this.version);
         this.readBlockEnd();
      }

      return obj;
   }

   public final void readInstance(Serializable2 obj) throws IOException {
      if(this.input.readByte() != 0) {
         this.readBlockStart();
         obj.read(this, this.version);
         this.readBlockEnd();
      }

   }

   /**
    * Elements follow the readWithSchema layout, so nulls are allowed; a caller array is reused as
    * in readBytes with its tail set to null, while a new one uses schema.type as component type.
    */
   public final Serializable2[] readArray(Schema schema, Serializable2[] arr) throws IOException {
      int len = this.readLength();
      Serializable2[] res;
      if(len == -1) {
         res = null;
      } else {
         if(arr == null) {
            arr = (Serializable2[])Array.newInstance(schema.type, Math.min(len, INITIAL_CAPACITY));
         } else if(len > arr.length) {
            throw new FormatException("Array length " + len + " exceeds " + arr.length);
         }

         int i;
         for(i = 0; i < len; ++i) {
            if(i == arr.length) {
               arr = Arrays.copyOf(arr, grow(i, len));
            }
            arr[i] = this.readWithSchema(schema);
         }

         for(i = len; i < arr.length; arr[i++] = null) {
            ;
         }

         res = arr;
      }

      return res;
   }

   /**
    * No count is stored, so the slot array must have the same length and null positions as the one
    * given to writeSlots; null slots consume nothing.
    */
   public final void readSlots(Slot[] arr) throws IOException {
      if(arr != null) {
         int len = arr.length;

         for(int i = 0; i < len; ++i) {
            Slot slot = arr[i];
            if(slot != null) {
               this.readBlockStart();
               slot.readReferences(this, this.version);
               this.readBlockEnd();
            }
         }
      }

   }
}
