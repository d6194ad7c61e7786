/* libihatejava: the native methods of com.vallevo.tools.Native.
 * Argument meanings follow the Java callers, not the parameter names in Native.java.
 * World units are pixels, a tile is 32x32, tile index = y*width + x.
 * No libm: square roots use the invSqrt hack and sines come from a table built in initLight. */
#define _POSIX_C_SOURCE 200809L /* clock_gettime */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <GLES/gl.h>
#include <GLES/glext.h>
#include <EGL/egl.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_com_vallevo_tools_Native_##name
#define MIN(a, b) ((a) < (b) ? (a) : (b))
#define MAX(a, b) ((a) > (b) ? (a) : (b))
#define CLAMP(v, lo, hi) MIN(MAX(v, lo), hi)

/* Address and capacity (in floats) of a direct FloatBuffer; NULL/0 for null or non-direct. */
static float *buf(JNIEnv *env, jobject b, jlong *cap)
{
	float *p = b ? (*env)->GetDirectBufferAddress(env, b) : NULL;
	*cap = p ? (*env)->GetDirectBufferCapacity(env, b) : 0;
	return p;
}

static int flo(float f) { int i = (int)f; return i - (f < i); }
static int cei(float f) { int i = (int)f; return i + (f > i); }

/* ---------------------------------------------------------------- math */

/* Classic 0x5f3759df with one Newton step; finite (about 2e19) at 0. */
static float isqrt(float x)
{
	union { float f; int32_t i; } u = { x };
	u.i = 0x5f3759df - (u.i >> 1);
	return u.f * (1.5f - 0.5f * x * u.f * u.f);
}

FN(jfloat, invSqrt)(JNIEnv *env, jclass cls, jfloat x) { return isqrt(x); }

static uint64_t s_Rand; /* xorshift64* state, 0 = not seeded yet */

static void seed(void)
{
	struct timespec t;
	clock_gettime(CLOCK_REALTIME, &t);
	s_Rand = ((uint64_t)t.tv_sec * 1000000007u ^ (uint64_t)t.tv_nsec) | 1;
}

FN(void, srand)(JNIEnv *env, jclass cls) { seed(); }

/* Uniform in [0, iMax-1]; 0 for iMax <= 1. */
FN(jint, rand)(JNIEnv *env, jclass cls, jint iMax)
{
	if (!s_Rand)
		seed();
	s_Rand ^= s_Rand >> 12;
	s_Rand ^= s_Rand << 25;
	s_Rand ^= s_Rand >> 27;
	if (iMax <= 1)
		return 0;
	return (jint)((((s_Rand * 0x2545F4914F6CDD1DULL) >> 32) * (uint64_t)iMax) >> 32);
}

/* Copies count floats of src into dst from float offset on, bounded by both sizes. */
FN(void, memcpy)(JNIEnv *env, jclass cls, jfloatArray src, jobject dst, jint count, jint offset)
{
	jlong cap;
	float *d = buf(env, dst, &cap);
	if (!d || !src || offset < 0 || offset >= cap)
		return;
	count = MIN(count, (*env)->GetArrayLength(env, src));
	count = (jint)MIN((jlong)count, cap - offset);
	if (count > 0)
		(*env)->GetFloatArrayRegion(env, src, 0, count, d + offset);
}

/* ---------------------------------------------------------------- renderables (sprites, UI quads) */

/* Corners TL,TR,BR,BL; texel rect; inverse texture size; RGBA. Handles are index+1, never 0. */
typedef struct { float x[4], y[4], z, u0, v0, u1, v1, iw, ih, c[4]; int live, next; } SRend;
typedef struct { int h, tex, seq; float z; } SQueued;

static SRend *s_Rend;
static int s_RendN, s_RendCap, s_FreeHead;
static SQueued *s_Queue;
static int s_QueueN, s_QueueCap;

static SRend *rend(int h) { return h > 0 && h <= s_RendN && s_Rend[h - 1].live ? &s_Rend[h - 1] : NULL; }

FN(jint, createRenderable)(JNIEnv *env, jclass cls)
{
	int h = s_FreeHead;
	if (h)
		s_FreeHead = s_Rend[h - 1].next;
	else {
		if (s_RendN == s_RendCap) {
			s_RendCap = s_RendCap ? 2 * s_RendCap : 256;
			s_Rend = realloc(s_Rend, s_RendCap * sizeof *s_Rend);
		}
		h = ++s_RendN;
	}
	SRend *r = &s_Rend[h - 1];
	memset(r, 0, sizeof *r);
	r->c[0] = r->c[1] = r->c[2] = r->c[3] = 1; /* opaque white, as new SColor() */
	r->live = 1;
	return h;
}

/* Bad or already freed handles are ignored; queued draws of the handle are dropped. */
FN(void, freeRenderable)(JNIEnv *env, jclass cls, jint h)
{
	SRend *r = rend(h);
	if (!r)
		return;
	r->live = 0;
	r->next = s_FreeHead;
	s_FreeHead = h;
	for (int i = 0; i < s_QueueN; i++)
		if (s_Queue[i].h == h)
			s_Queue[i].h = 0;
}

/* Arg 2 (0 opaque / 1 blended, or a sprite's order) needs no handling: blending stays on and
 * the flush draws everything back to front. */
FN(void, renderRenderable)(JNIEnv *env, jclass cls, jint h, jint mode, jint tex)
{
	if (!rend(h))
		return;
	if (s_QueueN == s_QueueCap) {
		s_QueueCap = s_QueueCap ? 2 * s_QueueCap : 256;
		s_Queue = realloc(s_Queue, s_QueueCap * sizeof *s_Queue);
	}
	SQueued *q = &s_Queue[s_QueueN];
	q->h = h;
	q->tex = tex;
	q->seq = s_QueueN++;
}

FN(void, setRenderableColors)(JNIEnv *env, jclass cls, jint h, jfloat r, jfloat g, jfloat b, jfloat a)
{
	SRend *p = rend(h);
	if (p) {
		p->c[0] = r; p->c[1] = g; p->c[2] = b; p->c[3] = a;
	}
}

FN(void, setRenderablePosition)(JNIEnv *env, jclass cls, jint h, jfloat tlx, jfloat tly, jfloat trx, jfloat try_,
		jfloat brx, jfloat bry, jfloat blx, jfloat bly, jfloat z)
{
	SRend *p = rend(h);
	if (p) {
		p->x[0] = tlx; p->y[0] = tly; p->x[1] = trx; p->y[1] = try_;
		p->x[2] = brx; p->y[2] = bry; p->x[3] = blx; p->y[3] = bly;
		p->z = z;
	}
}

FN(void, setRenderableTextureCoords)(JNIEnv *env, jclass cls, jint h, jfloat u0, jfloat v0, jfloat u1, jfloat v1)
{
	SRend *p = rend(h);
	if (p) {
		p->u0 = u0; p->v0 = v0; p->u1 = u1; p->v1 = v1;
	}
}

FN(void, setRenderableTextureData)(JNIEnv *env, jclass cls, jint h, jfloat invW, jfloat invH)
{
	SRend *p = rend(h);
	if (p) {
		p->iw = invW; p->ih = invH;
	}
}

/* Back to front: larger z first, queue order on ties. */
static int cmpQueued(const void *a, const void *b)
{
	const SQueued *p = a, *q = b;
	if (p->z != q->z)
		return p->z < q->z ? 1 : -1;
	return p->seq - q->seq;
}

static void drawBatch(int tex, int n)
{
	if (n) {
		glBindTexture(GL_TEXTURE_2D, tex);
		glDrawArrays(GL_TRIANGLES, 0, n);
	}
}

/* Draws the queue as triangles (6 vertices per quad) in batches of one texture that fit the
 * buffers, then empties it. col != NULL adds a per-vertex colour array (UI). */
static void flush(JNIEnv *env, jobject vb, jobject tb, jobject cb)
{
	static const int K[6] = { 0, 1, 2, 0, 2, 3 };
	jlong vc, tc, cc = 0;
	float *v = buf(env, vb, &vc), *t = buf(env, tb, &tc), *col = cb ? buf(env, cb, &cc) : NULL;
	jlong max = MIN(vc / 3, tc / 2);
	if (cb)
		max = MIN(max, cc / 4);
	max -= max % 6;
	if (max < 6 || !s_QueueN) {
		s_QueueN = 0;
		return;
	}
	for (int i = 0; i < s_QueueN; i++)
		s_Queue[i].z = s_Queue[i].h ? s_Rend[s_Queue[i].h - 1].z : 0;
	qsort(s_Queue, s_QueueN, sizeof *s_Queue, cmpQueued);

	/* texel coordinates are normalised here, so the texture matrix must be identity */
	glMatrixMode(GL_TEXTURE);
	glLoadIdentity();
	glMatrixMode(GL_MODELVIEW);
	glVertexPointer(3, GL_FLOAT, 0, v);
	glTexCoordPointer(2, GL_FLOAT, 0, t);
	if (col) {
		glEnableClientState(GL_COLOR_ARRAY);
		glColorPointer(4, GL_FLOAT, 0, col);
	}
	int n = 0, tex = 0;
	for (int i = 0; i < s_QueueN; i++) {
		if (!s_Queue[i].h)
			continue;
		if (n && (s_Queue[i].tex != tex || n + 6 > max)) {
			drawBatch(tex, n);
			n = 0;
		}
		tex = s_Queue[i].tex;
		const SRend *r = &s_Rend[s_Queue[i].h - 1];
		const float U[4] = { r->u0, r->u1, r->u1, r->u0 }, V[4] = { r->v0, r->v0, r->v1, r->v1 };
		for (int j = 0; j < 6; j++, n++) {
			int k = K[j];
			v[3 * n] = r->x[k];
			v[3 * n + 1] = r->y[k];
			v[3 * n + 2] = r->z;
			t[2 * n] = U[k] * r->iw;
			t[2 * n + 1] = V[k] * r->ih;
			if (col)
				memcpy(col + 4 * n, r->c, sizeof r->c);
		}
	}
	drawBatch(tex, n);
	if (col) {
		glDisableClientState(GL_COLOR_ARRAY);
		glColor4f(1, 1, 1, 1);
	}
	s_QueueN = 0;
}

FN(void, flushSprites)(JNIEnv *env, jclass cls, jobject vb, jobject tb) { flush(env, vb, tb, NULL); }

FN(void, flushUI)(JNIEnv *env, jclass cls, jobject vb, jobject tb, jobject cb) { flush(env, vb, tb, cb); }

/* ---------------------------------------------------------------- GL_OES_framebuffer_object */

/* libGLESv1_CM exports no OES entry points; without a context the calls do nothing. */
#define OES(type, name) type f = (type)eglGetProcAddress(#name)

FN(jint, glCheckFramebufferStatusOES)(JNIEnv *env, jclass cls, jint target)
{
	OES(PFNGLCHECKFRAMEBUFFERSTATUSOESPROC, glCheckFramebufferStatusOES);
	return f ? (jint)f(target) : 0;
}

FN(void, glGenFramebuffersOES)(JNIEnv *env, jclass cls, jint n, jintArray names)
{
	OES(PFNGLGENFRAMEBUFFERSOESPROC, glGenFramebuffersOES);
	if (!f || !names || (n = MIN(n, (*env)->GetArrayLength(env, names))) <= 0)
		return;
	jint *p = (*env)->GetIntArrayElements(env, names, NULL);
	f(n, (GLuint *)p);
	(*env)->ReleaseIntArrayElements(env, names, p, 0);
}

FN(void, glDeleteFramebuffersOES)(JNIEnv *env, jclass cls, jint n, jintArray names)
{
	OES(PFNGLDELETEFRAMEBUFFERSOESPROC, glDeleteFramebuffersOES);
	if (!f || !names || (n = MIN(n, (*env)->GetArrayLength(env, names))) <= 0)
		return;
	jint *p = (*env)->GetIntArrayElements(env, names, NULL);
	f(n, (const GLuint *)p);
	(*env)->ReleaseIntArrayElements(env, names, p, JNI_ABORT);
}

FN(void, glBindFramebufferOES)(JNIEnv *env, jclass cls, jint target, jint fb)
{
	OES(PFNGLBINDFRAMEBUFFEROESPROC, glBindFramebufferOES);
	if (f)
		f(target, fb);
}

FN(void, glFramebufferTexture2DOES)(JNIEnv *env, jclass cls, jint target, jint attach, jint textarget, jint tex, jint level)
{
	OES(PFNGLFRAMEBUFFERTEXTURE2DOESPROC, glFramebufferTexture2DOES);
	if (f)
		f(target, attach, textarget, tex, level);
}

/* ---------------------------------------------------------------- tiles */

/* Texel rect of each map cell; the orientation is kept but tiles are drawn unrotated. */
typedef struct { float u0, v0, u1, v1; int orient; } STile;
static STile *s_Tiles;
static int s_TilesW, s_TilesH;

FN(void, clearTiles)(JNIEnv *env, jclass cls)
{
	free(s_Tiles);
	s_Tiles = NULL;
	s_TilesW = s_TilesH = 0;
}

FN(void, setupTiles)(JNIEnv *env, jclass cls, jint w, jint h)
{
	Java_com_vallevo_tools_Native_clearTiles(env, cls);
	if (w > 0 && h > 0 && (s_Tiles = calloc((size_t)w * h, sizeof *s_Tiles))) {
		s_TilesW = w;
		s_TilesH = h;
	}
}

FN(void, setTile)(JNIEnv *env, jclass cls, jint i, jint orient, jfloat u0, jfloat v0, jfloat u1, jfloat v1)
{
	if (i >= 0 && i < s_TilesW * s_TilesH) {
		STile *t = &s_Tiles[i];
		t->u0 = u0; t->v0 = v0; t->u1 = u1; t->v1 = v1;
		t->orient = orient;
	}
}

/* Tiles x0..x1, y0..y1 (inclusive) as 2 triangles each: 2 floats per vertex into vb (world px)
 * and tb (texels). Returns the floats written to vb (12 per tile). */
FN(jint, pushTiles)(JNIEnv *env, jclass cls, jint x0, jint x1, jint y0, jint y1, jobject vb, jobject tb)
{
	jlong vc, tc;
	float *v = buf(env, vb, &vc), *t = buf(env, tb, &tc);
	jlong max = MIN(vc, tc) / 12, n = 0;
	x0 = MAX(x0, 0); y0 = MAX(y0, 0);
	x1 = MIN(x1, s_TilesW - 1); y1 = MIN(y1, s_TilesH - 1);
	for (int y = y0; y <= y1; y++)
		for (int x = x0; x <= x1 && n < max; x++, n++) {
			const STile *s = &s_Tiles[y * s_TilesW + x];
			float X = 32.0f * x, Y = 32.0f * y;
			const float P[12] = { X, Y, X + 32, Y, X + 32, Y + 32, X, Y, X + 32, Y + 32, X, Y + 32 };
			const float T[12] = { s->u0, s->v0, s->u1, s->v0, s->u1, s->v1, s->u0, s->v0, s->u1, s->v1, s->u0, s->v1 };
			memcpy(v + 12 * n, P, sizeof P);
			memcpy(t + 12 * n, T, sizeof T);
		}
	return (jint)(12 * n);
}

/* ---------------------------------------------------------------- shadow geometry */

/* prepare/setShadowTile fill a grid of caster rects; build turns it into merged outline
 * edges (outward normal n) and drops the grid. The tiles' face normals are not needed. */
typedef struct { int cast, tlx, tly, brx, bry; } SCaster;
typedef struct { int x0, y0, x1, y1, nx, ny; } SEdge;
static SCaster *s_Grid;
static int s_GridW, s_GridH;
static SEdge *s_Edges;
static int s_EdgeN, s_EdgeCap;

FN(void, clearShadowGeometry)(JNIEnv *env, jclass cls)
{
	free(s_Grid);
	free(s_Edges);
	s_Grid = NULL;
	s_Edges = NULL;
	s_GridW = s_GridH = s_EdgeN = s_EdgeCap = 0;
}

FN(void, prepareShadowGeometry)(JNIEnv *env, jclass cls, jint w, jint h)
{
	Java_com_vallevo_tools_Native_clearShadowGeometry(env, cls);
	if (w > 0 && h > 0 && (s_Grid = calloc((size_t)w * h, sizeof *s_Grid))) {
		s_GridW = w;
		s_GridH = h;
	}
}

FN(void, setShadowTile)(JNIEnv *env, jclass cls, jint x, jint y, jint tlx, jint tly, jint brx, jint bry, jint nx, jint ny)
{
	if (x >= 0 && y >= 0 && x < s_GridW && y < s_GridH) {
		SCaster *c = &s_Grid[y * s_GridW + x];
		c->cast = 1;
		c->tlx = tlx; c->tly = tly; c->brx = brx; c->bry = bry;
	}
}

/* Appends an edge, or extends the last one when it has the same normal and ends where this starts. */
static void addEdge(int x0, int y0, int x1, int y1, int nx, int ny)
{
	SEdge *e = s_EdgeN ? &s_Edges[s_EdgeN - 1] : NULL;
	if (e && e->nx == nx && e->ny == ny && e->x1 == x0 && e->y1 == y0) {
		e->x1 = x1;
		e->y1 = y1;
		return;
	}
	if (s_EdgeN == s_EdgeCap) {
		s_EdgeCap = s_EdgeCap ? 2 * s_EdgeCap : 256;
		s_Edges = realloc(s_Edges, s_EdgeCap * sizeof *s_Edges);
	}
	s_Edges[s_EdgeN++] = (SEdge){ x0, y0, x1, y1, nx, ny };
}

/* A caster side becomes an edge when the neighbour cell on that side casts no shadow
 * (cells outside the map count as casters). Runs along a row or column merge. */
FN(void, buildShadowGeometry)(JNIEnv *env, jclass cls, jint w, jint h)
{
	static const int N[4][2] = { { 0, -1 }, { 0, 1 }, { -1, 0 }, { 1, 0 } };
	if (!s_Grid)
		return;
	w = s_GridW;
	h = s_GridH;
	for (int s = 0; s < 4; s++) {
		int nx = N[s][0], ny = N[s][1];
		for (int a = 0; a < (ny ? h : w); a++)
			for (int b = 0; b < (ny ? w : h); b++) {
				int x = ny ? b : a, y = ny ? a : b, ox = x + nx, oy = y + ny;
				const SCaster *c = &s_Grid[y * w + x];
				if (!c->cast || ox < 0 || oy < 0 || ox >= w || oy >= h || s_Grid[oy * w + ox].cast)
					continue;
				addEdge(nx > 0 ? c->brx : c->tlx, ny > 0 ? c->bry : c->tly,
						nx < 0 ? c->tlx : c->brx, ny < 0 ? c->tly : c->bry, nx, ny);
			}
	}
	free(s_Grid);
	s_Grid = NULL;
	s_GridW = s_GridH = 0;
}

/* Shadow triangles for a light at (lx,ly) with reach R: every edge within reach that faces
 * away from the light is extended along the light rays far enough to cover the circle of
 * radius R behind it (2 triangles each). Returns the vertex count, at most max. */
static int shadows(float *out, int max, float lx, float ly, float R)
{
	int n = 0;
	for (int i = 0; i < s_EdgeN && n + 6 <= max; i++) {
		const SEdge *e = &s_Edges[i];
		float dx = e->x0 > lx ? e->x0 - lx : lx > e->x1 ? lx - e->x1 : 0;
		float dy = e->y0 > ly ? e->y0 - ly : ly > e->y1 ? ly - e->y1 : 0;
		if (dx * dx + dy * dy >= R * R || (e->x0 - lx) * e->nx + (e->y0 - ly) * e->ny <= 0)
			continue;
		float ax = e->x0 - lx, ay = e->y0 - ly, bx = e->x1 - lx, by = e->y1 - ly;
		float ia = isqrt(ax * ax + ay * ay), ib = isqrt(bx * bx + by * by);
		float ux = ax * ia, uy = ay * ia, vx = bx * ib, vy = by * ib;
		/* the far side at distance d is at least d*cos(half the edge's angle) from the light */
		float c2 = (1 + ux * vx + uy * vy) * 0.5f;
		float d = c2 > 1e-4f ? R * isqrt(c2) : 100 * R;
		d = MAX(d, MAX((ax * ax + ay * ay) * ia, (bx * bx + by * by) * ib)) * 1.01f + 1;
		const float T[12] = { e->x0, e->y0, e->x1, e->y1, lx + vx * d, ly + vy * d,
							  e->x0, e->y0, lx + vx * d, ly + vy * d, lx + ux * d, ly + uy * d };
		memcpy(out + 2 * n, T, sizeof T);
		n += 6;
	}
	return n;
}

/* ---------------------------------------------------------------- lights */

static float s_Sin[720]; /* sine of half degrees */
static int s_SinReady;

static void initSin(void)
{
	const double C = 0.99996192306417128874, S = 0.00872653549837393497; /* cos, sin of 0.5 deg */
	double s = 0, c = 1;
	for (int i = 0; i < 720; i++) {
		double t = c * C - s * S;
		s_Sin[i] = (float)s;
		s = s * C + c * S;
		c = t;
	}
	s_SinReady = 1;
}

static float sinH(int h) { /* h in half degrees */
	return s_Sin[(h % 720 + 720) % 720];
}
static float cosH(int h) { return sinH(h + 180); }

FN(void, initLight)(JNIEnv *env, jclass cls) { initSin(); }

/* degrees; one radius (R/2) ahead the cone then spans +-radius, like its scissor box in Light.render */
#define CONE_HALF_ANGLE 45

/* Light at (px,py), facing rot degrees (0 = -y, 90 = +x), reach R (cones pass 2x radius),
 * colour rgb, type 0 radial / 1 cone. lb: radial = fan of centre + 17 rim points (v17 == v1),
 * cone = triangle of the light and two points R away at +-CONE_HALF_ANGLE. cb: centre colour,
 * black rim. With dims: shadow triangles into sb (return value) and bounds {minX,minY,maxX,maxY}. */
FN(jint, pushLight)(JNIEnv *env, jclass cls, jboolean dims, jboolean colors, jint px, jint py, jint rot, jfloat R,
		jfloat r, jfloat g, jfloat b, jint type, jobject sb, jobject lb, jobject cb, jintArray ret)
{
	jlong cap;
	float *p, lx = (float)px, ly = (float)py;
	float vx[3] = { lx, lx, lx }, vy[3] = { ly, ly, ly };
	if (!s_SinReady)
		initSin();
	if (type == 1)
		for (int i = 1; i < 3; i++) {
			int a = 2 * (rot + (i == 1 ? -CONE_HALF_ANGLE : CONE_HALF_ANGLE));
			vx[i] = lx + R * sinH(a);
			vy[i] = ly - R * cosH(a);
		}
	if ((p = buf(env, lb, &cap)) && cap >= 36)
		for (int i = 0; i < 18; i++) {
			float x = lx, y = ly;
			if (type == 1) {
				x = vx[MIN(i, 2)];
				y = vy[MIN(i, 2)];
			} else if (i) {
				x += R * cosH((i - 1) * 45);
				y += R * sinH((i - 1) * 45);
			}
			p[2 * i] = x;
			p[2 * i + 1] = y;
		}
	if (colors && (p = buf(env, cb, &cap)) && cap >= 72)
		for (int i = 0; i < 18; i++) {
			p[4 * i] = i ? 0 : r;
			p[4 * i + 1] = i ? 0 : g;
			p[4 * i + 2] = i ? 0 : b;
			p[4 * i + 3] = 1;
		}
	if (!dims)
		return 0;
	int n = (p = buf(env, sb, &cap)) ? shadows(p, (int)MIN(cap / 2, 600), lx, ly, R) : 0;
	if (ret && (*env)->GetArrayLength(env, ret) >= 4) {
		jint box[4];
		if (type == 1) {
			box[0] = flo(MIN(vx[0], MIN(vx[1], vx[2])));
			box[1] = flo(MIN(vy[0], MIN(vy[1], vy[2])));
			box[2] = cei(MAX(vx[0], MAX(vx[1], vx[2])));
			box[3] = cei(MAX(vy[0], MAX(vy[1], vy[2])));
		} else {
			box[0] = flo(lx - R);
			box[1] = flo(ly - R);
			box[2] = cei(lx + R);
			box[3] = cei(ly + R);
		}
		(*env)->SetIntArrayRegion(env, ret, 0, 4, box);
	}
	return n;
}

/* ---------------------------------------------------------------- path finding */

/* A* over Tile.s_Blockedness with 8 neighbours (cost 10 / 14) and an octile heuristic. */
static int s_PathW, s_PathH, s_HeapN, s_Own, s_Target, s_Avoid;
static int *s_G, *s_F, *s_Parent, *s_Heap, *s_HeapPos;
static unsigned char *s_State; /* 0 new, 1 open, 2 closed */
static const jint *s_Blocked;

/* Tile.DIR_* order: E SE S SW W NW N NE */
static const int DX[8] = { 1, 1, 0, -1, -1, -1, 0, 1 }, DY[8] = { 0, 1, 1, 1, 0, -1, -1, -1 };

FN(void, shutdownPathfinding)(JNIEnv *env, jclass cls)
{
	free(s_G); free(s_F); free(s_Parent); free(s_Heap); free(s_HeapPos); free(s_State);
	s_G = s_F = s_Parent = s_Heap = s_HeapPos = NULL;
	s_State = NULL;
	s_PathW = s_PathH = 0;
}

FN(void, initPathfinding)(JNIEnv *env, jclass cls, jint w, jint h)
{
	Java_com_vallevo_tools_Native_shutdownPathfinding(env, cls);
	if (w <= 0 || h <= 0)
		return;
	size_t n = (size_t)w * h;
	s_G = malloc(n * sizeof(int)); s_F = malloc(n * sizeof(int)); s_Parent = malloc(n * sizeof(int));
	s_Heap = malloc(n * sizeof(int)); s_HeapPos = malloc(n * sizeof(int)); s_State = malloc(n);
	if (s_G && s_F && s_Parent && s_Heap && s_HeapPos && s_State) {
		s_PathW = w;
		s_PathH = h;
	} else
		Java_com_vallevo_tools_Native_shutdownPathfinding(env, cls);
}

/* -1 blocks; 0, the mover's and the target's ids are free; other ids block only when avoiding. */
static int passable(int v) { return v == 0 || v == s_Own || v == s_Target || (v > 0 && !s_Avoid); }

static void heapUp(int i)
{
	int c = s_Heap[i];
	for (; i > 0 && s_F[s_Heap[(i - 1) / 2]] > s_F[c]; i = (i - 1) / 2) {
		s_Heap[i] = s_Heap[(i - 1) / 2];
		s_HeapPos[s_Heap[i]] = i;
	}
	s_Heap[i] = c;
	s_HeapPos[c] = i;
}

static int heapPop(void)
{
	int top = s_Heap[0], c = s_Heap[--s_HeapN], i = 0;
	if (!s_HeapN)
		return top;
	for (;;) {
		int k = 2 * i + 1;
		if (k + 1 < s_HeapN && s_F[s_Heap[k + 1]] < s_F[s_Heap[k]])
			k++;
		if (k >= s_HeapN || s_F[s_Heap[k]] >= s_F[c])
			break;
		s_Heap[i] = s_Heap[k];
		s_HeapPos[s_Heap[i]] = i;
		i = k;
	}
	s_Heap[i] = c;
	s_HeapPos[c] = i;
	return top;
}

static int heuristic(int a, int b)
{
	int dx = abs(a % s_PathW - b % s_PathW), dy = abs(a / s_PathW - b / s_PathW);
	return 10 * (dx + dy) - 6 * MIN(dx, dy);
}

/* Searches from start to goal; the start may always be left, the goal is entered even when
 * blocked. Diagonal steps may not cut past entity-blocked cells (-1 margins keep walls away). */
static int search(int start, int goal)
{
	int w = s_PathW, h = s_PathH;
	memset(s_State, 0, (size_t)w * h);
	s_G[start] = 0;
	s_Parent[start] = start;
	s_F[start] = heuristic(start, goal);
	s_State[start] = 1;
	s_Heap[0] = start;
	s_HeapPos[start] = 0;
	s_HeapN = 1;
	while (s_HeapN) {
		int c = heapPop(), cx = c % w, cy = c / w;
		if (c == goal)
			return 1;
		s_State[c] = 2;
		for (int d = 0; d < 8; d++) {
			int x = cx + DX[d], y = cy + DY[d], m = y * w + x;
			if (x < 0 || y < 0 || x >= w || y >= h || s_State[m] == 2 || (m != goal && !passable(s_Blocked[m])))
				continue;
			if (d & 1) {
				int o1 = s_Blocked[cy * w + x], o2 = s_Blocked[y * w + cx];
				if ((o1 > 0 && !passable(o1)) || (o2 > 0 && !passable(o2)))
					continue;
			}
			/* +1 per change of direction: among paths of equal length, prefer fewer turns */
			int p = s_Parent[c], g = s_G[c] + (d & 1 ? 14 : 10) + (c != start && m - c != c - p);
			if (s_State[m] == 1 && g >= s_G[m])
				continue;
			s_G[m] = g;
			s_F[m] = g + heuristic(m, goal);
			s_Parent[m] = c;
			if (s_State[m] != 1) {
				s_State[m] = 1;
				s_Heap[s_HeapN] = m;
				s_HeapPos[m] = s_HeapN++;
			}
			heapUp(s_HeapPos[m]);
		}
	}
	return 0;
}

/* Cell of a world position; a blocked cell with an orientation shifts to the neighbour it points to. */
static int cellOf(float x, float y, int orient)
{
	int cx = CLAMP((int)(x * 0.03125f), 0, s_PathW - 1), cy = CLAMP((int)(y * 0.03125f), 0, s_PathH - 1);
	if (s_Blocked[cy * s_PathW + cx] == -1 && orient >= 0 && orient < 8) {
		cx = CLAMP(cx + DX[orient], 0, s_PathW - 1);
		cy = CLAMP(cy + DY[orient], 0, s_PathH - 1);
	}
	return cy * s_PathW + cx;
}

/* Args: start px/py and its tile orientation, goal px/py and orientation, mover id, target id,
 * use entity blockedness, avoid entities, Tile.s_Blockedness (read only), out float[500].
 * Writes cell centres goal first (pair n-1 is the first step after the start), keeping only
 * the cells where the direction changes, at most 250 nearest the start. Returns n, 0 if none. */
FN(jint, findPath)(JNIEnv *env, jclass cls, jfloat sx, jfloat sy, jint sOrient, jfloat gx, jfloat gy, jint gOrient,
		jint own, jint target, jboolean useEntities, jboolean avoidEntities, jintArray blocked, jfloatArray out)
{
	int w = s_PathW, k = 0, found;
	if (!w || !blocked || !out || (*env)->GetArrayLength(env, blocked) < w * s_PathH)
		return 0;
	s_Own = own;
	s_Target = target;
	s_Avoid = useEntities || avoidEntities;
	s_Blocked = (*env)->GetPrimitiveArrayCritical(env, blocked, NULL);
	if (!s_Blocked)
		return 0;
	int start = cellOf(sx, sy, sOrient), goal = cellOf(gx, gy, gOrient);
	found = start == goal || search(start, goal);
	(*env)->ReleasePrimitiveArrayCritical(env, blocked, (void *)s_Blocked, JNI_ABORT);
	s_Blocked = NULL;
	if (!found)
		return 0;

	/* walk back from the goal into s_Heap, keeping the goal and the cells where the direction changes */
	int *pts = s_Heap;
	if (start == goal)
		pts[k++] = goal;
	for (int c = goal, prev = -1; c != start; prev = c, c = s_Parent[c]) {
		int next = s_Parent[c];
		if (prev < 0 || prev % w + next % w != 2 * (c % w) || prev / w + next / w != 2 * (c / w))
			pts[k++] = c;
	}
	int n = MIN(MIN(k, 250), (*env)->GetArrayLength(env, out) / 2);
	jfloat xy[500];
	for (int i = 0; i < n; i++) {
		int c = pts[k - n + i];
		xy[2 * i] = 32.0f * (c % w) + 16;
		xy[2 * i + 1] = 32.0f * (c / w) + 16;
	}
	(*env)->SetFloatArrayRegion(env, out, 0, 2 * n, xy);
	return n;
}
