/*
 * Serves every GL call through one dynamic proxy, whose counters and last vertex pointer are state
 * shared between calls.
 */
package gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Stand-in for the device's OpenGL ES 1 driver (GL10, GL11, GL11ExtensionPack), which the JVM and
 * Robolectric do not have. It rasterises nothing: it hands out texture, buffer, framebuffer and
 * renderbuffer names, answers glGetString (its extensions name GL_OES_framebuffer_object),
 * glGetError and glCheckFramebufferStatusOES, and counts what is drawn (draw calls, vertices,
 * texture binds). For glDrawArrays it reads the x and y of each vertex from the float vertex
 * pointer, so a run can tell where a frame drew. Every other call is accepted and returns 0, false
 * or null.
 */
public final class StandInGL implements InvocationHandler {
	public final GL10 gl = (GL10) Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class, GL11ExtensionPack.class }, this);
	public int drawCalls;
	public int vertexCount;
	public int textureBinds;
	public int boundTexture;
	/** x, y of every vertex drawn through glDrawArrays with a GL_FLOAT vertex pointer. */
	public final List<float[]> drawnVertices = new ArrayList<float[]>();
	/** Texture bound at each draw call, in order. */
	public final List<Integer> drawTextures = new ArrayList<Integer>();
	private int nextName = 1;
	private Buffer vertexPointer;
	private int vertexStride;
	private int vertexType;
	private int vertexSize;
	private int vertexStart;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (method.getDeclaringClass() == Object.class) {
			if (name.equals("equals"))
				return proxy == args[0];
			return name.equals("hashCode") ? (Object) System.identityHashCode(proxy) : (Object) "StandInGL";
		}
		if (name.equals("glGetString"))
			// the extension pack it implements, framebuffer objects included
			return (Integer) args[0] == GL10.GL_EXTENSIONS ? "GL_OES_framebuffer_object" : "StandInGL";
		if (name.equals("glCheckFramebufferStatusOES"))
			return GL11ExtensionPack.GL_FRAMEBUFFER_COMPLETE_OES;
		// All object kinds draw names from one counter, so a texture and a buffer never share a
		// name, unlike GL, where each kind has its own names.
		if (name.startsWith("glGen") && args.length >= 2) {
			int n = (Integer) args[0];
			if (args[1] instanceof int[]) {
				for (int i = 0; i < n; i++)
					((int[]) args[1])[(Integer) args[2] + i] = nextName++;
			} else {
				IntBuffer ids = (IntBuffer) args[1];
				for (int i = 0; i < n; i++)
					ids.put(ids.position() + i, nextName++);
			}
			return null;
		}
		if (name.equals("glBindTexture")) {
			textureBinds++;
			boundTexture = (Integer) args[1];
		} else if (name.equals("glVertexPointer") && args[3] instanceof Buffer) {
			vertexSize = (Integer) args[0];
			vertexType = (Integer) args[1];
			vertexStride = (Integer) args[2];
			vertexPointer = (Buffer) args[3];
			// like a driver, takes the address at the buffer's position now
			vertexStart = vertexPointer.position();
		} else if (name.equals("glDrawArrays")) {
			int count = (Integer) args[2];
			drawCalls++;
			vertexCount += count;
			drawTextures.add(boundTexture);
			readVertices((Integer) args[1], count);
		} else if (name.equals("glDrawElements")) {
			drawCalls++;
			vertexCount += (Integer) args[1];
			drawTextures.add(boundTexture);
		}
		Class<?> type = method.getReturnType();
		// glIsTexture and similar calls give false even for names already handed out, and
		// glGetError gives 0 (GL_NO_ERROR) every time.
		if (type == boolean.class)
			return false;
		if (type == int.class)
			return 0;
		if (type == float.class)
			return 0f;
		return null;
	}

	private void readVertices(int first, int count) {
		if (!(vertexPointer instanceof ByteBuffer) || vertexType != GL10.GL_FLOAT)
			return;
		ByteBuffer data = ((ByteBuffer) vertexPointer).duplicate().order(ByteOrder.nativeOrder());
		int stride = vertexStride != 0 ? vertexStride : vertexSize * 4;
		// reads past the limit, as a driver does
		data.clear();
		for (int i = first; i < first + count; i++) {
			int at = vertexStart + i * stride;
			drawnVertices.add(new float[] { data.getFloat(at), data.getFloat(at + 4) });
		}
	}
}
