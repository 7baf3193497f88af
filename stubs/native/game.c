/*
 * Stand-in for the game's native library, libgame (the game and its engine are not rebuilt here).
 * Each native method that the project's Java declares is exported; it reports what it receives
 * on stderr and through android.util.Log under the tag "game", as the game would log it.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *msg) {
    jclass log;
    fprintf(stderr, "game: %s\n", msg);
    log = (*env)->FindClass(env, "android/util/Log");
    if (log != NULL) {
        jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
        (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, msg));
    }
}

/* Reports what, a space and the text of s ("null" for none). */
static void reportString(JNIEnv *env, const char *what, jstring s) {
    char msg[4096];
    const char *text = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(msg, sizeof msg, "%s %s", what, text ? text : "null");
    if (text) (*env)->ReleaseStringUTFChars(env, s, text);
    report(env, msg);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_ConnectivityReceiver_nativeConnectivityChanged(
        JNIEnv *env, jclass cls, jboolean connected) {
    report(env, connected ? "connectivity connected" : "connectivity disconnected");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxGLSurfaceView_nativeKeyboardClosed(
        JNIEnv *env, jclass cls, jstring text) {
    reportString(env, "keyboard closed", text);
}

JNIEXPORT void JNICALL Java_jp_quatenex_SJLGCOFFEE_MilcPatiFriendsInterface_nativePatiFriendsResult(
        JNIEnv *env, jclass cls, jstring name, jstring args) {
    const char *callback = (*env)->GetStringUTFChars(env, name, NULL);
    reportString(env, callback, args);
    (*env)->ReleaseStringUTFChars(env, name, callback);
}
