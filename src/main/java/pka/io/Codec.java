/*
 * Holds the registry that maps schema ids and classes to schemas, the version range accepted on
 * read and the version written, and reads whole documents. Registering a schema also registers
 * array schemas for its array types, so OutputWriter.writeObject can find them by class and
 * InputReader.readObject can find them by id.
 */
package pka.io;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.HashMap;

import app.serial.graph.GraphReader;
import pka.io.stream.InputReader;

/*
Document layout: header "FLT\0", version (int), body, footer "TLF".
Blocks in the body are framed by a start byte 0xEE and an end byte 0xEF.
*/
public final class Codec {
    public static final byte[] header = {70, 76, 84, 0};
    public static final byte[] footer = {84, 76, 70};
    public HashMap schemasById = new HashMap();
    public HashMap schemasByClass = new HashMap();
    public int writeVersion;
    public int minVersion;
    public int maxVersion;

    public Codec() {
        this.writeVersion = 1;
        this.minVersion = 1;
        this.maxVersion = 1;
    }

    /**
     * Leaves all three versions at zero, so readers built on this codec accept only version 0
     * documents.
     */
    public Codec(byte unused) {}

    public final void register(Schema schema) {
        this.add(schema);
        Class c = schema.type;
        int schemaId = schema.schemaId;

        // also register array schemas for 1 to 7 dimensions, tagged in the top bits of the id
        for (int i = 1; i < 8; ++i) {
            // Each pass wraps the previous class one level deeper, Foo to Foo[] to Foo[][]; for id
            // 0x5 the seven ids are 0x10000005 through 0x70000005.
            c = Array.newInstance(c, 0).getClass();
            this.add(new ArraySchema(schemaId | i << 28, c));
        }

    }

    private void add(Schema schema) {
        if(schema.schemaId == 0) {
            throw new RuntimeException("Illegal id: " + schema.schemaId);
        } else if(this.schemasById.containsKey(Integer.valueOf(schema.schemaId))) {
            throw new RuntimeException("Duplicate id: " + schema.schemaId + "  already:" + this.schemasById.get(Integer.valueOf(schema.schemaId)));
        } else {
            this.schemasById.put(Integer.valueOf(schema.schemaId), schema);
            this.schemasByClass.put(schema.type, schema);
        }
    }

    public final Object read(InputStream inputStream, Class clazz) throws IOException {
        // Constructing the reader already checks the header and version outside the try, so those
        // errors reach the caller unwrapped; anything thrown later, including a FormatException,
        // is wrapped in a new one.
        InputReader stream = new InputReader(this, inputStream);
        stream.refs = new GraphReader(stream);

        try {
            Object result = stream.readObject(clazz);
            stream.readFooter();
            return result;
        } catch (Throwable cause) {
            throw new FormatException(cause);
        }
    }

    public final Serializable2 read(InputStream inputStream, Schema schema) throws IOException {
        InputReader stream = new InputReader(this, inputStream);

        try {
            // No graph reader is attached on this path, and the top value is read with the given
            // schema after a presence byte instead of a schema id.
            Serializable2 result = stream.readWithSchema(schema);
            stream.readFooter();
            return result;
        } catch (Throwable cause) {
            throw new FormatException(cause);
        }
    }
}
