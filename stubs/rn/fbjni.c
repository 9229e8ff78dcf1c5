/*
 * Stands in for fbjni's native library libfbjni (com.facebook.fbjni:fbjni ships it for Android only): the
 * one native method its Java side calls here, HybridData.Destructor.deleteNative. A hybrid object of the
 * React Native stand-in (reactnativejni.c) keeps its native part as a JNI global reference to a Java
 * collection; deleting it drops that reference.
 */
#include <jni.h>
#include <stdint.h>

JNIEXPORT void JNICALL Java_com_facebook_jni_HybridData_00024Destructor_deleteNative(JNIEnv *env, jclass cls, jlong pointer) {
    if (pointer) (*env)->DeleteGlobalRef(env, (jobject) (intptr_t) pointer);
}
