/*
 * Stand-in for the native library "https-bloom-lib" that com.yahoo.onesearch.http2https.BloomFilter
 * loads: a bloom filter read from a file. The file is the filter's bit array, bit i in byte i / 8 at
 * (i % 8); an element sets k bits, k = round(bits / entries * ln 2), at (h1 + j * h2) % bits for
 * j < k, where h1 and h2 are the low and high halves of the element's 64-bit FNV-1a hash. The CDN's
 * replacement (stubs/java/stubs/server/CdnHost.java) writes the same format.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    uint64_t bits;
    int hashes;
    unsigned char *data;
} filter;

static void throw_io(JNIEnv *env, const char *message) {
    jclass type = (*env)->FindClass(env, "java/io/IOException");
    if (type != NULL) (*env)->ThrowNew(env, type, message);
}

JNIEXPORT jlong JNICALL Java_com_yahoo_onesearch_http2https_BloomFilter_createBloomFilterFromFile(
        JNIEnv *env, jobject self, jstring path, jint bits, jint entries) {
    if (bits <= 0 || entries <= 0) {
        throw_io(env, "bloom filter: bit count and entries must be positive");
        return 0;
    }
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    if (name == NULL) return 0;
    FILE *in = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (in == NULL) {
        throw_io(env, "bloom filter: cannot open file");
        return 0;
    }
    size_t size = ((size_t) bits + 7) / 8;
    filter *f = malloc(sizeof(filter));
    unsigned char *data = malloc(size);
    size_t read = (f && data) ? fread(data, 1, size, in) : 0;
    fclose(in);
    if (read != size) {
        free(f);
        free(data);
        throw_io(env, "bloom filter: file shorter than the bit count");
        return 0;
    }
    int k = (int) ((double) bits / entries * 0.6931471805599453 + 0.5);
    f->bits = (uint64_t) bits;
    f->hashes = k < 1 ? 1 : k;
    f->data = data;
    return (jlong) (intptr_t) f;
}

JNIEXPORT void JNICALL Java_com_yahoo_onesearch_http2https_BloomFilter_releaseBloomFilter(
        JNIEnv *env, jobject self, jlong handle) {
    filter *f = (filter *) (intptr_t) handle;
    if (f != NULL) {
        free(f->data);
        free(f);
    }
}

JNIEXPORT jboolean JNICALL Java_com_yahoo_onesearch_http2https_BloomFilter_contains(
        JNIEnv *env, jobject self, jlong handle, jstring element) {
    filter *f = (filter *) (intptr_t) handle;
    if (f == NULL || element == NULL) return JNI_FALSE;
    const char *text = (*env)->GetStringUTFChars(env, element, NULL);
    if (text == NULL) return JNI_FALSE;
    uint64_t hash = 0xcbf29ce484222325ULL;
    for (const unsigned char *p = (const unsigned char *) text; *p; p++) {
        hash = (hash ^ *p) * 0x100000001b3ULL;
    }
    (*env)->ReleaseStringUTFChars(env, element, text);
    uint64_t h1 = hash & 0xffffffffULL, h2 = hash >> 32;
    for (int j = 0; j < f->hashes; j++) {
        uint64_t bit = (h1 + (uint64_t) j * h2) % f->bits;
        if (!(f->data[bit / 8] & (1 << (bit % 8)))) return JNI_FALSE;
    }
    return JNI_TRUE;
}
