/*
 * Stand-in for the engine's native sound library, libcocosdenshion (the engine is not rebuilt
 * here). The project's Java only loads it; nothing plays sound.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
