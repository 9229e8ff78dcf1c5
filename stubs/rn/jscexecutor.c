/*
 * Stands in for React Native's JavaScript engine library libjscexecutor: it loads, so React Native's
 * ReactInstanceManager is built as on a phone, but it holds no JavaScript engine. JSCExecutor.initHybrid,
 * which React Native calls on its create_react_context thread, refuses, so the React instance (the bridge)
 * never starts and the JS bundle with VideoCallPage never runs: ReactInstanceManager.getCurrentReactContext()
 * stays null.
 */
#include <jni.h>

JNIEXPORT jobject JNICALL Java_com_facebook_react_jscexecutor_JSCExecutor_initHybrid(JNIEnv *env, jclass cls, jobject config) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/UnsupportedOperationException"),
                     "no JavaScript engine here: the React Native bundle does not run");
    return NULL;
}
