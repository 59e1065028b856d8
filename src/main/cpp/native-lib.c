/*
 * native-lib: the GIF encoder behind com.ixdevo.gif.core.cpp.Encoder.
 * init writes a GIF89a header with its loop count, addFrame writes a frame's transparent pixels in
 * the background colour (a transparent background keeps them as a transparent index), quantizes the
 * frame by median cut, LZW-compresses it with its own colour table and calls
 * Encoder.progress(index) back, close writes the trailer.
 * One export at a time, so the state is static.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static FILE *out;
static int width, height, maxColors, step, delay, back, keep;

/* --- median cut over a 15-bit histogram; sums keep the real 8-bit colours --- */

typedef struct { int key, count; long r, g, b; } Cell;
typedef struct { int from, to; } Box;

static int axis;

static int channel(const Cell *c, int a) { return (c->key >> (10 - 5 * a)) & 31; }

static int byAxis(const void *x, const void *y) { return channel(x, axis) - channel(y, axis); }

/* Returns the widest channel of box b, its range in *range. */
static int widest(Cell *cells, Box b, int *range)
{
    int best = 0;
    *range = -1;
    for (int a = 0; a < 3; a++) {
        int lo = 31, hi = 0;
        for (int i = b.from; i < b.to; i++) {
            int v = channel(&cells[i], a);
            if (v < lo) lo = v;
            if (v > hi) hi = v;
        }
        if (hi - lo > *range) { *range = hi - lo; best = a; }
    }
    return best;
}

static int palette(const jint *px, int n, unsigned char *pal)
{
    static Cell hist[32768];
    static Cell cells[32768];
    Box boxes[256];
    int count = 0, nboxes = 1;

    memset(hist, 0, sizeof hist);
    for (int i = 0; i < n; i += step) {
        if (!(px[i] >> 24 & 255)) continue;                 /* kept transparent: no colour */
        int r = (px[i] >> 16) & 255, g = (px[i] >> 8) & 255, b = px[i] & 255;
        Cell *c = &hist[(r >> 3) << 10 | (g >> 3) << 5 | (b >> 3)];
        c->count++; c->r += r; c->g += g; c->b += b;
    }
    for (int k = 0; k < 32768; k++)
        if (hist[k].count) { cells[count] = hist[k]; cells[count++].key = k; }

    boxes[0].from = 0; boxes[0].to = count;
    /* split the box with the widest channel at its median pixel until maxColors boxes,
       one fewer where the transparent index takes the last */
    while (nboxes < maxColors - keep) {
        int pick = -1, pickRange = 0;
        for (int i = 0; i < nboxes; i++) {
            int range;
            widest(cells, boxes[i], &range);
            if (range > pickRange) { pickRange = range; pick = i; }
        }
        if (pick < 0) break;
        Box b = boxes[pick];
        int range;
        axis = widest(cells, b, &range);
        qsort(cells + b.from, b.to - b.from, sizeof(Cell), byAxis);
        long total = 0, half = 0;
        for (int i = b.from; i < b.to; i++) total += cells[i].count;
        int mid = b.from + 1;
        for (int i = b.from; i < b.to - 1; i++) {
            half += cells[i].count;
            mid = i + 1;
            if (2 * half >= total) break;
        }
        boxes[pick].to = mid;
        boxes[nboxes].from = mid; boxes[nboxes++].to = b.to;
    }
    for (int i = 0; i < nboxes; i++) {
        long c = 0, r = 0, g = 0, b = 0;
        for (int k = boxes[i].from; k < boxes[i].to; k++) {
            c += cells[k].count; r += cells[k].r; g += cells[k].g; b += cells[k].b;
        }
        if (c == 0) c = 1;
        pal[3 * i] = r / c; pal[3 * i + 1] = g / c; pal[3 * i + 2] = b / c;
    }
    return nboxes;
}

static int nearest(const unsigned char *pal, int colors, int r, int g, int b)
{
    int best = 0, bestDist = 1 << 30;
    for (int i = 0; i < colors; i++) {
        int dr = pal[3 * i] - r, dg = pal[3 * i + 1] - g, db = pal[3 * i + 2] - b;
        int d = dr * dr + dg * dg + db * db;
        if (d < bestDist) { bestDist = d; best = i; }
    }
    return best;
}

/* --- LZW with variable code size, written in 255-byte sub-blocks --- */

static unsigned char block[256];
static int blockLen;
static unsigned long bits;
static int nbits;

static void putCode(int code, int size)
{
    bits |= (unsigned long) code << nbits;
    nbits += size;
    while (nbits >= 8) {
        block[1 + blockLen++] = bits & 255;
        bits >>= 8;
        nbits -= 8;
        if (blockLen == 255) { block[0] = 255; fwrite(block, 1, 256, out); blockLen = 0; }
    }
}

static void lzw(const unsigned char *idx, int n, int minSize)
{
    static int keys[8192], codes[8192];
    int clear = 1 << minSize, size = minSize + 1, next = clear + 2, prefix = idx[0];

    fputc(minSize, out);
    blockLen = 0; bits = 0; nbits = 0;
    memset(keys, -1, sizeof keys);
    putCode(clear, size);
    for (int i = 1; i < n; i++) {
        int key = prefix << 8 | idx[i], h = (key * 2654435761u) >> 19;
        while (keys[h] >= 0 && keys[h] != key) h = (h + 1) & 8191;
        if (keys[h] == key) { prefix = codes[h]; continue; }
        putCode(prefix, size);
        if (next >= (1 << size) && size < 12) size++;
        if (next < 4096) { keys[h] = key; codes[h] = next++; }
        else { putCode(clear, size); memset(keys, -1, sizeof keys); size = minSize + 1; next = clear + 2; }
        prefix = idx[i];
    }
    putCode(prefix, size);
    if (next >= (1 << size) && size < 12) size++;
    putCode(clear + 1, size);
    if (nbits > 0) putCode(0, 8 - nbits);
    if (blockLen) { block[0] = blockLen; fwrite(block, 1, blockLen + 1, out); }
    fputc(0, out);
}

static void put16(int v) { fputc(v & 255, out); fputc((v >> 8) & 255, out); }

JNIEXPORT jint JNICALL Java_com_ixdevo_gif_core_cpp_Encoder_init(JNIEnv *env, jobject thiz, jstring path,
        jint w, jint h, jint colors, jint quality, jint delayCs, jint loop, jint background)
{
    if (out) { fclose(out); out = NULL; }
    if (w <= 0 || h <= 0) return 1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    out = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!out) return 2;
    width = w; height = h; delay = delayCs; back = background;
    maxColors = colors < 2 ? 2 : colors > 256 ? 256 : colors;
    step = quality < 1 ? 1 : quality;

    fwrite("GIF89a", 1, 6, out);
    put16(w); put16(h);
    fputc(0x70, out); fputc(0, out); fputc(0, out);        /* no global table: each frame has its own */
    fwrite("\x21\xFF\x0BNETSCAPE2.0\x03\x01", 1, 16, out); /* loop count, 0 forever */
    put16(loop); fputc(0, out);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ixdevo_gif_core_cpp_Encoder_addFrame(JNIEnv *env, jobject thiz, jintArray img, jint index)
{
    if (!out) return 1;
    int n = width * height;
    unsigned char pal[768] = {0}, *idx = malloc(n);
    static short map[32768];
    jint *px = (*env)->GetIntArrayElements(env, img, NULL);
    if (!idx || !px || (*env)->GetArrayLength(env, img) < n) {
        free(idx);
        if (px) (*env)->ReleaseIntArrayElements(env, img, px, JNI_ABORT);
        return 1;
    }

    keep = 0;
    for (int i = 0; i < n; i++)
        if (!(px[i] >> 24 & 255)) { if (back >> 24 & 255) px[i] = back; else keep = 1; }
    int colors = palette(px, n, pal), bitsPerIndex = 1;
    while ((1 << bitsPerIndex) < colors + keep) bitsPerIndex++;
    memset(map, -1, sizeof map);
    for (int i = 0; i < n; i++) {
        if (!(px[i] >> 24 & 255)) { idx[i] = colors; continue; }
        int r = (px[i] >> 16) & 255, g = (px[i] >> 8) & 255, b = px[i] & 255;
        int key = (r >> 3) << 10 | (g >> 3) << 5 | (b >> 3);
        if (map[key] < 0) map[key] = nearest(pal, colors, (r & ~7) | 4, (g & ~7) | 4, (b & ~7) | 4);
        idx[i] = map[key];
    }
    (*env)->ReleaseIntArrayElements(env, img, px, JNI_ABORT);

    /* graphic control: keep the frame (cleared after it where the background is transparent), delay */
    fwrite("\x21\xF9\x04", 1, 3, out); fputc((back >> 24 & 255 ? 0x04 : 0x08) | keep, out);
    put16(delay); fputc(keep ? colors : 0, out); fputc(0, out);
    fputc(0x2C, out); put16(0); put16(0); put16(width); put16(height);
    fputc(0x80 | (bitsPerIndex - 1), out);                  /* local colour table */
    fwrite(pal, 1, 3 << bitsPerIndex, out);
    lzw(idx, n, bitsPerIndex < 2 ? 2 : bitsPerIndex);
    free(idx);

    /* Last action: Java may close the encoder inside this call. */
    jmethodID progress = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "progress", "(I)V");
    (*env)->CallVoidMethod(env, thiz, progress, index);
    return 0;
}

JNIEXPORT void JNICALL Java_com_ixdevo_gif_core_cpp_Encoder_close(JNIEnv *env, jobject thiz)
{
    if (!out) return;
    fputc(0x3B, out);
    fclose(out);
    out = NULL;
}
