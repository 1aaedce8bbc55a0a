/*
 * libandll: the native half of pka.android.opengl.texture.Subtexture.
 *
 * Each Subtexture owns a native mirror (offset, size and UV rectangle), addressed by the int
 * handle that nativeCreate returns; handle 0 is never handed out and means "no subtexture"
 * (DrawPipe.addRawQuad). The pack functions turn the int chunks that DrawPipe records into
 * vertex data for ClientStateDrawer: per vertex float x, float y, float u, float v and four
 * unsigned bytes R, G, B, A (20 bytes), six vertices (two triangles) per quad.
 *
 * Loading the library also hooks the fatal signals: the handler hands the signal to
 * pka.android.lowlevel.NativeCrash.onCrash (which starts the crash screen).
 */
#include <jni.h>
#include <pthread.h>
#include <signal.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	short offsetX, offsetY, width, height;
	float uMin, vMin, uMax, vMax;
} Mirror;

#define BLOCK_BITS 8
#define BLOCK_SIZE (1 << BLOCK_BITS)
#define MAX_BLOCKS 4096

/* Blocks never move once allocated, so packing needs no lock while handles are created. */
static Mirror *blocks[MAX_BLOCKS];
static int *freeList;
static int freeCount, freeCapacity;
static int nextHandle = 1;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static Mirror *mirror(int handle) {
	if (handle <= 0 || handle >= nextHandle)
		return NULL;
	return &blocks[handle >> BLOCK_BITS][handle & (BLOCK_SIZE - 1)];
}

JNIEXPORT jint JNICALL Java_pka_android_opengl_texture_Subtexture_nativeCreate(JNIEnv *env, jclass cls) {
	int handle = 0;
	pthread_mutex_lock(&lock);
	if (freeCount > 0) {
		handle = freeList[--freeCount];
	} else if ((nextHandle >> BLOCK_BITS) < MAX_BLOCKS) {
		int block = nextHandle >> BLOCK_BITS;
		if (blocks[block] == NULL)
			blocks[block] = calloc(BLOCK_SIZE, sizeof(Mirror));
		if (blocks[block] != NULL)
			handle = nextHandle++;
	}
	if (handle != 0)
		memset(mirror(handle), 0, sizeof(Mirror));
	pthread_mutex_unlock(&lock);
	if (handle == 0)
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "andll: no subtexture handle left");
	return handle;
}

JNIEXPORT void JNICALL Java_pka_android_opengl_texture_Subtexture_nativeDestroy(JNIEnv *env, jclass cls, jint handle) {
	pthread_mutex_lock(&lock);
	if (mirror(handle) != NULL) {
		if (freeCount == freeCapacity) {
			int capacity = freeCapacity ? freeCapacity * 2 : 256;
			int *grown = realloc(freeList, capacity * sizeof(int));
			if (grown != NULL) {
				freeList = grown;
				freeCapacity = capacity;
			}
		}
		if (freeCount < freeCapacity)
			freeList[freeCount++] = handle;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_pka_android_opengl_texture_Subtexture_nativeUpdate(JNIEnv *env, jclass cls, jint handle,
		jint texWidth, jint texHeight, jint offsetX, jint offsetY, jint padX, jint padY, jint atlasX, jint atlasY,
		jint width, jint height, jint texActualWidth, jint texActualHeight) {
	Mirror *m = mirror(handle);
	if (m == NULL)
		return;
	m->offsetX = (short) offsetX;
	m->offsetY = (short) offsetY;
	m->width = (short) width;
	m->height = (short) height;
	/* The same normalisation as Subtexture.updateNative. */
	m->uMin = (float) atlasX / texActualWidth;
	m->vMin = (float) atlasY / texActualHeight;
	m->uMax = (float) (atlasX + width) / texActualWidth;
	m->vMax = (float) (atlasY + height) / texActualHeight;
}

typedef struct {
	float x, y, u, v;
	unsigned char r, g, b, a;
} Vertex;

static void put(Vertex *out, float x, float y, float u, float v, jint argb) {
	out->x = x;
	out->y = y;
	out->u = u;
	out->v = v;
	out->r = (unsigned char) (argb >> 16);
	out->g = (unsigned char) (argb >> 8);
	out->b = (unsigned char) argb;
	out->a = (unsigned char) ((unsigned int) argb >> 24);
}

/* Corners in order c0..c3 around the quad; triangles c0 c1 c2 and c0 c2 c3. */
static Vertex *quad(Vertex *out, const float *x, const float *y, const float *u, const float *v, jint argb) {
	static const int order[6] = { 0, 1, 2, 0, 2, 3 };
	int i;
	for (i = 0; i < 6; i++) {
		int c = order[i];
		put(out++, x[c], y[c], u[c], v[c], argb);
	}
	return out;
}

/* Corners top-left, top-right, bottom-right, bottom-left of an axis-aligned rectangle. */
static Vertex *rect(Vertex *out, float x0, float y0, float x1, float y1, const Mirror *m, jint argb) {
	float x[4] = { x0, x1, x1, x0 }, y[4] = { y0, y0, y1, y1 };
	float u[4] = { 0, 0, 0, 0 }, v[4] = { 0, 0, 0, 0 };
	if (m != NULL) {
		u[0] = u[3] = m->uMin;
		u[1] = u[2] = m->uMax;
		v[0] = v[1] = m->vMin;
		v[2] = v[3] = m->vMax;
	}
	return quad(out, x, y, u, v, argb);
}

typedef enum { PACK_XYC, PACK_XYWHC, PACK_QUADC } Kind;

static void pack(JNIEnv *env, Kind kind, jintArray data, jint offset, jint count, jobject coords, jint outPos) {
	static const int strides[3] = { 4, 6, 13 };
	int stride = strides[kind], quads = count / stride, i;
	Vertex *out = (*env)->GetDirectBufferAddress(env, coords);
	jlong capacity = (*env)->GetDirectBufferCapacity(env, coords);
	jint *base, *in;
	if (out == NULL) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "andll: buffer is not direct");
		return;
	}
	/* outPos counts 4-byte values, as the ops' writeVertices results do. */
	if ((jlong) outPos * 4 + (jlong) quads * 6 * (jlong) sizeof(Vertex) > capacity) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/nio/BufferOverflowException"), NULL);
		return;
	}
	if (offset < 0 || count < 0 || offset + count > (*env)->GetArrayLength(env, data)) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/ArrayIndexOutOfBoundsException"), "andll: chunk");
		return;
	}
	out = (Vertex *) ((char *) out + (size_t) outPos * 4);
	base = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
	if (base == NULL)
		return;
	in = base + offset;
	for (i = 0; i < quads; i++, in += stride) {
		if (kind == PACK_XYC) {
			/* handle, x, y, color: the subtexture at its own offset and size */
			const Mirror *m = mirror(in[0]);
			float x0 = (float) in[1], y0 = (float) in[2];
			if (m != NULL) {
				x0 += m->offsetX;
				y0 += m->offsetY;
			}
			out = rect(out, x0, y0, x0 + (m ? m->width : 0), y0 + (m ? m->height : 0), m, in[3]);
		} else if (kind == PACK_XYWHC) {
			/* handle, x, y, width, height, color: stretched to the given size; handle 0 is untextured */
			out = rect(out, (float) in[1], (float) in[2], (float) (in[1] + in[3]), (float) (in[2] + in[4]),
					mirror(in[0]), in[5]);
		} else {
			/* u, v, u2, v2 as float bits, four corners, color */
			float uv[4], x[4], y[4];
			int c;
			memcpy(uv, in, sizeof uv);
			for (c = 0; c < 4; c++) {
				x[c] = (float) in[4 + 2 * c];
				y[c] = (float) in[5 + 2 * c];
			}
			{
				float u[4] = { uv[0], uv[2], uv[2], uv[0] }, v[4] = { uv[1], uv[1], uv[3], uv[3] };
				out = quad(out, x, y, u, v, in[12]);
			}
		}
	}
	(*env)->ReleasePrimitiveArrayCritical(env, data, base, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_pka_android_opengl_texture_Subtexture_packXYC(JNIEnv *env, jclass cls, jintArray data,
		jint offset, jint count, jobject coords, jint outPos) {
	pack(env, PACK_XYC, data, offset, count, coords, outPos);
}

JNIEXPORT void JNICALL Java_pka_android_opengl_texture_Subtexture_packXYWHC(JNIEnv *env, jclass cls, jintArray data,
		jint offset, jint count, jobject coords, jint outPos) {
	pack(env, PACK_XYWHC, data, offset, count, coords, outPos);
}

JNIEXPORT void JNICALL Java_pka_android_opengl_texture_Subtexture_packXYQuadC(JNIEnv *env, jclass cls, jintArray data,
		jint offset, jint count, jobject coords, jint outPos) {
	pack(env, PACK_QUADC, data, offset, count, coords, outPos);
}

static const int crashSignals[] = { SIGSEGV, SIGBUS, SIGFPE, SIGILL, SIGABRT };
#define CRASH_SIGNALS (sizeof crashSignals / sizeof crashSignals[0])
static struct sigaction previous[CRASH_SIGNALS];
static JavaVM *vm;
static jclass nativeCrash;
static jmethodID onCrash;

/* Reports the signal, then puts the previous action back, so that a fault that repeats ends the
 * process as before. A thread that the VM does not know is attached for the call only. */
static void crashed(int sig, siginfo_t *info, void *context) {
	JNIEnv *env = NULL;
	int attached = (*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) == JNI_EDETACHED
			&& (*vm)->AttachCurrentThread(vm, (void **) &env, NULL) == JNI_OK;
	size_t i;
	if (env != NULL) {
		(*env)->CallStaticVoidMethod(env, nativeCrash, onCrash, (jint) sig);
		(*env)->ExceptionClear(env);
	}
	if (attached)
		(*vm)->DetachCurrentThread(vm);
	for (i = 0; i < CRASH_SIGNALS; i++)
		if (crashSignals[i] == sig)
			sigaction(sig, &previous[i], NULL);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *javaVm, void *reserved) {
	JNIEnv *env;
	struct sigaction action;
	size_t i;
	vm = javaVm;
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	nativeCrash = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "pka/android/lowlevel/NativeCrash"));
	onCrash = (*env)->GetStaticMethodID(env, nativeCrash, "onCrash", "(I)V");
	memset(&action, 0, sizeof action);
	action.sa_sigaction = crashed;
	action.sa_flags = SA_SIGINFO | SA_ONSTACK;
	sigemptyset(&action.sa_mask);
	for (i = 0; i < CRASH_SIGNALS; i++)
		sigaction(crashSignals[i], &action, &previous[i]);
	return JNI_VERSION_1_6;
}
