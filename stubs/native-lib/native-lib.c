/*
 * Stand-in for the prebuilt "native-lib" library that utils/EDProcess loads, which is not part of
 * this project. Its scheme is its own and small:
 *   encKey(s)             16 hex digits of the 64-bit FNV-1a hash of s's UTF-8 bytes
 *   decKey(token, u, b)   true only when token equals encKey(b)
 *   encVal(s)             the UTF-8 bytes of s in hex (reversible)
 * The stand-in server (stubs/server) computes the same token for the beta_id a request sends.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void key_of(const char *s, char out[17]) {
    uint64_t h = 14695981039346656037ULL;
    for (; *s; s++) {
        h ^= (unsigned char) *s;
        h *= 1099511628211ULL;
    }
    snprintf(out, 17, "%016llx", (unsigned long long) h);
}

JNIEXPORT jstring JNICALL Java_com_pridaVio_android_pridaVio_utils_EDProcess_encKey(JNIEnv *env, jclass cls, jstring s) {
    char out[17];
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    key_of(c, out);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_pridaVio_android_pridaVio_utils_EDProcess_encVal(JNIEnv *env, jclass cls, jstring s) {
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    size_t n = strlen(c);
    char *out = malloc(2 * n + 1);
    for (size_t i = 0; i < n; i++) {
        sprintf(out + 2 * i, "%02x", (unsigned char) c[i]);
    }
    out[2 * n] = 0;
    (*env)->ReleaseStringUTFChars(env, s, c);
    jstring r = (*env)->NewStringUTF(env, out);
    free(out);
    return r;
}

JNIEXPORT jboolean JNICALL Java_com_pridaVio_android_pridaVio_utils_EDProcess_decKey(JNIEnv *env, jclass cls, jstring token, jstring user, jstring beta) {
    char want[17];
    if (token == NULL || beta == NULL) {
        return JNI_FALSE;
    }
    const char *b = (*env)->GetStringUTFChars(env, beta, NULL);
    key_of(b, want);
    (*env)->ReleaseStringUTFChars(env, beta, b);
    const char *t = (*env)->GetStringUTFChars(env, token, NULL);
    jboolean ok = strcmp(t, want) == 0 ? JNI_TRUE : JNI_FALSE;
    (*env)->ReleaseStringUTFChars(env, token, t);
    return ok;
}
