/*
 * Stands in for React Native's bridge library libreactnativejni (react-android ships it for Android only):
 * the native part of the maps the app builds for the JS (Arguments.createMap, a WritableNativeMap, with
 * putString and putBoolean) and of reading them back (ReadableNativeMap's import methods). A map's native part
 * is a JNI global reference to a Java LinkedHashMap, kept in its HybridData where fbjni keeps the C++ object
 * (fbjni.c's deleteNative drops it). The rest of the bridge (CatalystInstanceImpl, the JS runtime) is not here.
 */
#include <jni.h>
#include <stdint.h>

static jfieldID native_pointer(JNIEnv *env, jobject *destructor, jobject hybrid) {
    jclass hc = (*env)->FindClass(env, "com/facebook/jni/HybridData");
    *destructor = (*env)->GetObjectField(env, hybrid,
            (*env)->GetFieldID(env, hc, "mDestructor", "Lcom/facebook/jni/HybridData$Destructor;"));
    return (*env)->GetFieldID(env, (*env)->FindClass(env, "com/facebook/jni/HybridData$Destructor"), "mNativePointer", "J");
}

/* the LinkedHashMap behind a NativeMap */
static jobject map_of(JNIEnv *env, jobject self) {
    jclass c = (*env)->FindClass(env, "com/facebook/react/bridge/NativeMap");
    jobject hybrid = (*env)->GetObjectField(env, self, (*env)->GetFieldID(env, c, "mHybridData", "Lcom/facebook/jni/HybridData;"));
    jobject destructor;
    jfieldID f = native_pointer(env, &destructor, hybrid);
    return (jobject) (intptr_t) (*env)->GetLongField(env, destructor, f);
}

static jobject call(JNIEnv *env, jobject target, const char *name, const char *sig) {
    return (*env)->CallObjectMethod(env, target, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, target), name, sig));
}

static void put(JNIEnv *env, jobject self, jstring key, jobject value) {
    jobject map = map_of(env, self);
    (*env)->CallObjectMethod(env, map, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, map), "put",
            "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;"), key, value);
}

static jobjectArray values_of(JNIEnv *env, jobject self) {
    return (jobjectArray) call(env, call(env, map_of(env, self), "values", "()Ljava/util/Collection;"), "toArray", "()[Ljava/lang/Object;");
}

JNIEXPORT jstring JNICALL Java_com_facebook_react_bridge_NativeMap_toString(JNIEnv *env, jobject self) {
    return (jstring) call(env, map_of(env, self), "toString", "()Ljava/lang/String;");
}

JNIEXPORT jobjectArray JNICALL Java_com_facebook_react_bridge_ReadableNativeMap_importKeys(JNIEnv *env, jobject self) {
    jobjectArray keys = (jobjectArray) call(env, call(env, map_of(env, self), "keySet", "()Ljava/util/Set;"), "toArray", "()[Ljava/lang/Object;");
    jsize n = (*env)->GetArrayLength(env, keys);
    jobjectArray out = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (jsize i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, out, i, (*env)->GetObjectArrayElement(env, keys, i));
    return out;
}

JNIEXPORT jobjectArray JNICALL Java_com_facebook_react_bridge_ReadableNativeMap_importValues(JNIEnv *env, jobject self) {
    return values_of(env, self);
}

/* the ReadableType of each value (the maps hold strings and booleans) */
JNIEXPORT jobjectArray JNICALL Java_com_facebook_react_bridge_ReadableNativeMap_importTypes(JNIEnv *env, jobject self) {
    jobjectArray values = values_of(env, self);
    jclass rt = (*env)->FindClass(env, "com/facebook/react/bridge/ReadableType");
    jsize n = (*env)->GetArrayLength(env, values);
    jobjectArray types = (*env)->NewObjectArray(env, n, rt, NULL);
    for (jsize i = 0; i < n; i++) {
        jobject v = (*env)->GetObjectArrayElement(env, values, i);
        const char *name = v == NULL ? "Null"
                : (*env)->IsInstanceOf(env, v, (*env)->FindClass(env, "java/lang/Boolean")) ? "Boolean" : "String";
        (*env)->SetObjectArrayElement(env, types, i, (*env)->GetStaticObjectField(env, rt,
                (*env)->GetStaticFieldID(env, rt, name, "Lcom/facebook/react/bridge/ReadableType;")));
    }
    return types;
}

JNIEXPORT jobject JNICALL Java_com_facebook_react_bridge_WritableNativeMap_initHybrid(JNIEnv *env, jclass cls) {
    jclass mc = (*env)->FindClass(env, "java/util/LinkedHashMap");
    jobject map = (*env)->NewGlobalRef(env, (*env)->NewObject(env, mc, (*env)->GetMethodID(env, mc, "<init>", "()V")));
    jclass hc = (*env)->FindClass(env, "com/facebook/jni/HybridData");
    jobject hybrid = (*env)->NewObject(env, hc, (*env)->GetMethodID(env, hc, "<init>", "()V"));
    jobject destructor;
    jfieldID f = native_pointer(env, &destructor, hybrid);
    (*env)->SetLongField(env, destructor, f, (jlong) (intptr_t) map);
    return hybrid;
}

JNIEXPORT void JNICALL Java_com_facebook_react_bridge_WritableNativeMap_putBoolean(JNIEnv *env, jobject self, jstring key, jboolean v) {
    jclass c = (*env)->FindClass(env, "java/lang/Boolean");
    put(env, self, key, (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", "(Z)Ljava/lang/Boolean;"), v));
}

JNIEXPORT void JNICALL Java_com_facebook_react_bridge_WritableNativeMap_putString(JNIEnv *env, jobject self, jstring key, jstring v) {
    put(env, self, key, v);
}

/* React Native's performance markers, which its C++ side collects: nothing here reads them */
JNIEXPORT void JNICALL Java_com_facebook_react_bridge_ReactMarker_nativeLogMarker(JNIEnv *env, jclass cls, jstring name, jlong time) {
}
