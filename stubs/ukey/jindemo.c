/*
 * Stands in for the USB key's native library libjindemo: the JNI methods of
 * com.alrelix.app.utils.UsbDeviceUtil and the C functions com.example.jindemo.JnaLibText binds through JNA.
 * It holds one personal (TO_C) key in memory: a serial number, a PIN with a retry count that locks,
 * the phone it is bound to, a key pair, the imported session key and the card key. Its cipher is a plain
 * XOR with the key in use (not a real cipher), so encryption and decryption round-trip. The device is
 * reached through UsbDeviceUtil's own Java side (getDeviceList, open), as the real library does.
 * It never holds a licence: the licence functions answer "no licence" and refuse every licence given.
 * jindemo_stub_reset and jindemo_stub_set_type are for tests only (a fresh key, an enterprise key).
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

/* the device's error codes the app's callers name */
#define ERR_NOT_BOUND_HERE 167772173 /* bound to another phone */
#define ERR_NO_LICENSE 167772172     /* licence missing: import one */
#define ERR_LICENSE_INVALID 167772174
#define ERR_NO_USER_KEY_LICENSE 167772163 /* the user's keys need a licence */
#define PIN_MAX_RETRY 6
#define HEADER_SIZE 4096
#define PUB_SIZE 132

static JavaVM *vm;
static jobject util;               /* the UsbDeviceUtil that initJavaUsbDeviceUtil handed over */
static int connected, app_open, pin_ok, key_type = 1;
static char pin[17] = "123456";
static int retries = PIN_MAX_RETRY;
static unsigned char bound_phone[64];
static int bound_phone_len;
static const unsigned char sn16[16] = {'X', 'X', 'W', 'S', 'U', 'K', 'E', 'Y', '2', '0', '2', '4', '0', '0', '0', '1'};
static unsigned char my_pub[PUB_SIZE], local_key[16], session_key[16], card_init_key[16], card_key[16];
static int import_index;
static unsigned char card_peer_x[16]; /* the X part of the public key of the friend last keyed to */

static void derive(const unsigned char *seed, int len, unsigned char tag, unsigned char *out, int n) {
    uint32_t h = 2166136261u ^ tag;
    for (int i = 0; i < len; i++) h = (h ^ seed[i]) * 16777619u;
    for (int i = 0; i < n; i++) {
        h = (h ^ (uint32_t) i ^ tag) * 16777619u;
        out[i] = (unsigned char) (h >> 24);
    }
}

static void init_keys(void) {
    memset(my_pub, 0, sizeof my_pub);
    my_pub[1] = 1; /* BitLen 256, little endian */
    derive(sn16, 16, 'X', my_pub + 36, 32);
    derive(sn16, 16, 'Y', my_pub + 100, 32);
    my_pub[36] |= 1; my_pub[37] |= 1; my_pub[100] |= 1; my_pub[101] |= 1;
    derive(sn16, 16, 'L', local_key, 16);
}

/* the key two parties share: their public keys' X parts, combined (the same from either side) */
static int shared_with(const unsigned char *pub, int len, unsigned char *out) {
    if (pub == NULL || len < 52) return -1;
    for (int i = 0; i < 16; i++) out[i] = my_pub[36 + i] ^ pub[36 + i];
    return 0;
}

static void sn32(unsigned char *out) { /* the SN as the 32 characters of its hex */
    static const char hex[] = "0123456789ABCDEF";
    for (int i = 0; i < 16; i++) { out[2 * i] = hex[sn16[i] >> 4]; out[2 * i + 1] = hex[sn16[i] & 15]; }
}

static JNIEnv *env_here(void) {
    JNIEnv *env = NULL;
    if (vm == NULL) return NULL;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) == JNI_EDETACHED)
        (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    return env;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    init_keys();
    return JNI_VERSION_1_6;
}

/* ---------- tests only ---------- */

void jindemo_stub_reset(void) {
    connected = app_open = pin_ok = 0;
    key_type = 1;
    strcpy(pin, "123456");
    retries = PIN_MAX_RETRY;
    bound_phone_len = 0;
    import_index = 0;
    memset(session_key, 0, 16); memset(card_key, 0, 16); memset(card_init_key, 0, 16);
}

void jindemo_stub_set_type(int type) { key_type = type; }

/* ---------- JNA: com.example.jindemo.JnaLibText ---------- */

int SKF_ConnectDev(const char *devName, int flags) {
    JNIEnv *env = env_here();
    if (env == NULL || util == NULL || devName == NULL) return -1;
    jclass cls = (*env)->GetObjectClass(env, util);
    jmethodID open = (*env)->GetMethodID(env, cls, "open", "(Ljava/lang/String;)I");
    jstring name = (*env)->NewStringUTF(env, devName);
    jint fd = (*env)->CallIntMethod(env, util, open, name);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); fd = -1; }
    (*env)->DeleteLocalRef(env, name);
    (*env)->DeleteLocalRef(env, cls);
    connected = fd >= 0;
    app_open = pin_ok = 0;
    return connected ? 0 : -2;
}

int getDeviceInfoSN(unsigned char *out) {
    if (!connected) return -1;
    sn32(out);
    return 0;
}

int resetCogradient(void) { return connected ? 0 : -1; }

int SKF_DevAuth(int type, const unsigned char *authData, int len) { return connected ? 0 : -1; }

/* 1 personal (TO_C), 0 enterprise (TO_B) */
int getDeviceInfo(void) { return connected ? key_type : -1; }

static int verify_pin(const char *given, int len) {
    if (retries <= 0) return -10;
    if (given != NULL && len == (int) strlen(pin) && memcmp(given, pin, len) == 0) {
        retries = PIN_MAX_RETRY;
        pin_ok = 1;
        return 0;
    }
    return --retries > 0 ? retries : -10;
}

/* the enterprise key's application: PIN and phone binding in one call */
int initApplication(const char *pinIn, int pinLen, const unsigned char *bindId, int flag) {
    if (!connected) return -1;
    if (key_type != 0) return -2;
    return verify_pin(pinIn, pinLen);
}

int initApplicationPerson(void) {
    if (!connected || key_type != 1) return -1;
    app_open = 1;
    return 0;
}

int checkPinPerson(const char *pinIn, int pinLen) {
    if (!app_open) return -2;
    return verify_pin(pinIn, pinLen);
}

/* binds the key to this phone (md5 of its Android id) on first use; another phone is refused */
int CheckSNNum4Band(const unsigned char *bindId, int flag) {
    if (!connected || !pin_ok) return -1;
    int len = bindId == NULL ? 0 : (int) strnlen((const char *) bindId, sizeof bound_phone);
    if (bound_phone_len == 0) {
        memcpy(bound_phone, bindId, len);
        bound_phone_len = len;
        return 0;
    }
    return len == bound_phone_len && memcmp(bound_phone, bindId, len) == 0 ? 0 : ERR_NOT_BOUND_HERE;
}

/* the user's keys need a valid licence first */
int getUserDecryptCipherToC(void) { return connected && pin_ok ? ERR_NO_USER_KEY_LICENSE : -1; }

int openContainerAndImportSessionKey(void) { return connected && pin_ok ? 0 : -1; }

int SKF_ChangePIN(const char *oldPin, int oldLen, const char *newPin, int newLen) {
    if (!connected) return -2;
    if (retries <= 0) return -3;
    int r = verify_pin(oldPin, oldLen);
    if (r == -10) return -3;
    if (r != 0) return r;
    if (newPin == NULL || newLen < 6 || newLen > 16) return -1;
    memcpy(pin, newPin, newLen);
    pin[newLen] = 0;
    return 0;
}

/* 1 not initialised, 2 trial, 3 full: this key has no licence */
int getLicense_Data(void) { return 1; }

/* the key's function flags (bit 3 set: the key works) */
int getFunctionDeal(void) { return 0xFF; }

int setLicenseInfo_Data(const unsigned char *info, int len) { return len != 32 ? 225 : 226; }

int setLicense_time(int start, int end) { return 227; }

/* the public key a licence would be issued for, from the conversation key data */
int getLicensePublickey(const unsigned char *input, unsigned char *out) {
    if (!connected || input == NULL) return -1;
    derive(input, 32, 'P', out, 128);
    return 0;
}

int setConversationCryptData(const unsigned char *pwd, int len, unsigned char *out) {
    if (!connected || pwd == NULL || len <= 0) return -1;
    derive(pwd, len, 'C', out, 32);
    return 0;
}

/* ---------- JNI: com.alrelix.app.utils.UsbDeviceUtil ---------- */

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_alrelix_app_utils_UsbDeviceUtil_##name

static jbyteArray xor_with(JNIEnv *env, jbyteArray in, jint len, const unsigned char *key) {
    if (in == NULL || !connected) return NULL;
    jsize n = (*env)->GetArrayLength(env, in);
    if (len > n) len = n;
    if (len < 0) return NULL;
    jbyte *buf = (*env)->GetByteArrayElements(env, in, NULL);
    jbyteArray out = (*env)->NewByteArray(env, len);
    for (jint i = 0; i < len; i++) buf[i] ^= key[i % 16];
    (*env)->SetByteArrayRegion(env, out, 0, len, buf);
    (*env)->ReleaseByteArrayElements(env, in, buf, JNI_ABORT);
    return out;
}

static jbyteArray new_bytes(JNIEnv *env, const void *data, int len) {
    jbyteArray out = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) data);
    return out;
}

JNI(void, initJavaUsbDeviceUtil)(JNIEnv *env, jobject self, jint mode) {
    if (util != NULL) (*env)->DeleteGlobalRef(env, util);
    util = (*env)->NewGlobalRef(env, self);
}

JNI(jint, checkSn)(JNIEnv *env, jobject self) { return connected ? 0 : -1; }

JNI(void, cleanJniState)(JNIEnv *env, jobject self) { connected = app_open = pin_ok = 0; }

/* enumerates through the Java side's USB device list */
JNI(jint, SKFEnumDev)(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID list = (*env)->GetMethodID(env, cls, "getDeviceList", "()Ljava/lang/String;");
    jobject names = (*env)->CallObjectMethod(env, self, list);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); names = NULL; }
    return names == NULL ? -1 : 0;
}

JNI(void, EnumDev)(JNIEnv *env, jobject self) { Java_com_alrelix_app_utils_UsbDeviceUtil_SKFEnumDev(env, self); }

JNI(jint, nativeGetDeviceSnSafely)(JNIEnv *env, jobject self, jbyteArray sn, jint len) {
    if (!connected || sn == NULL || len < 16 || (*env)->GetArrayLength(env, sn) < 16) return -1;
    (*env)->SetByteArrayRegion(env, sn, 0, 16, (const jbyte *) sn16);
    return 0;
}

JNI(jstring, getCurrentAbi)(JNIEnv *env, jobject self) {
#if defined(__aarch64__)
    return (*env)->NewStringUTF(env, "arm64-v8a");
#elif defined(__x86_64__)
    return (*env)->NewStringUTF(env, "x86_64");
#elif defined(__arm__)
    return (*env)->NewStringUTF(env, "armeabi-v7a");
#else
    return (*env)->NewStringUTF(env, "x86");
#endif
}

/* the library is intact when its hash is the one the build recorded */
JNI(jint, nativeSdkSelfCheck)(JNIEnv *env, jobject self, jbyteArray cur, jbyteArray expected, jbyteArray lid) {
    if (cur == NULL || expected == NULL) return -3;
    jsize n = (*env)->GetArrayLength(env, cur);
    if (n != 32 || (*env)->GetArrayLength(env, expected) != n) return -4;
    jbyte a[32], b[32];
    (*env)->GetByteArrayRegion(env, cur, 0, n, a);
    (*env)->GetByteArrayRegion(env, expected, 0, n, b);
    return memcmp(a, b, n) == 0 ? 0 : -5;
}

JNI(jint, nativeSdkSelfCheckOld)(JNIEnv *env, jobject self, jstring hash, jstring file) { return -1; }

JNI(jbyteArray, encrypt)(JNIEnv *env, jobject self, jbyteArray in, jint len) { return xor_with(env, in, len, local_key); }
JNI(jbyteArray, decrypt)(JNIEnv *env, jobject self, jbyteArray in, jint len) { return xor_with(env, in, len, local_key); }
JNI(jbyteArray, cardEncrypt)(JNIEnv *env, jobject self, jbyteArray in, jint len) { return xor_with(env, in, len, card_key); }
JNI(jbyteArray, cardDecrypt)(JNIEnv *env, jobject self, jbyteArray in, jint len) { return xor_with(env, in, len, card_key); }
JNI(jbyteArray, imEncrypt)(JNIEnv *env, jobject self, jbyteArray in, jint len) { return xor_with(env, in, len, session_key); }
JNI(jbyteArray, imDecrypt)(JNIEnv *env, jobject self, jbyteArray in, jint len) { return xor_with(env, in, len, session_key); }
JNI(jbyteArray, imLocalityDecode)(JNIEnv *env, jobject self, jbyteArray in, jint len) { return xor_with(env, in, len, local_key); }

/* the card key for a file or stream to the friend with this SN and public key */
JNI(jint, initCardEncrypt)(JNIEnv *env, jobject self, jbyteArray sn, jint snLen, jbyteArray key, jint keyLen) {
    if (!connected || key == NULL || keyLen < 52 || (*env)->GetArrayLength(env, key) < keyLen) return -1;
    unsigned char pub[PUB_SIZE] = {0};
    (*env)->GetByteArrayRegion(env, key, 0, keyLen < PUB_SIZE ? keyLen : PUB_SIZE, (jbyte *) pub);
    shared_with(pub, PUB_SIZE, card_key);
    memcpy(card_peer_x, pub + 36, 16);
    return 0;
}

JNI(void, setConfigCryptoModuleMustExec)(JNIEnv *env, jobject self, jboolean mustExec) {}

/* writes the user's crypto key, seeded by the given text: the seed key comes back */
JNI(jint, nativeInitCryptoKey)(JNIEnv *env, jobject self, jstring type, jbyteArray out, jintArray outLen) {
    if (!connected || !pin_ok || out == NULL || outLen == NULL) return -1;
    unsigned char seed[64];
    const char *text = (*env)->GetStringUTFChars(env, type, NULL);
    derive((const unsigned char *) text, (int) strlen(text), 'S', seed, sizeof seed);
    (*env)->ReleaseStringUTFChars(env, type, text);
    (*env)->SetByteArrayRegion(env, out, 0, sizeof seed, (const jbyte *) seed);
    jint n = sizeof seed;
    (*env)->SetIntArrayRegion(env, outLen, 0, 1, &n);
    return 0;
}

JNI(jbyteArray, getPublicPassword)(JNIEnv *env, jobject self) {
    return connected ? new_bytes(env, my_pub, PUB_SIZE) : NULL;
}

/*
 * A file header: "ZZXX" as UTF-16LE, the type (1 local, 2 card), the owner's SN (32 hex characters),
 * the sender's public key and, for the card type, the X part of the recipient's public key.
 */
JNI(jbyteArray, getHeader)(JNIEnv *env, jobject self, jint type) {
    unsigned char h[HEADER_SIZE] = {'Z', 0, 'Z', 0, 'X', 0, 'X', 0};
    h[8] = (unsigned char) type;
    sn32(h + 9);
    memcpy(h + 41, my_pub, PUB_SIZE);
    if (type != 1) memcpy(h + 41 + PUB_SIZE, card_peer_x, 16);
    return new_bytes(env, h, HEADER_SIZE);
}

/* 1 local, 2 card: the header is imported (the card key set); -2 not this key's file, -3 bad header */
JNI(jint, checkHeader)(JNIEnv *env, jobject self, jbyteArray data) {
    if (data == NULL || (*env)->GetArrayLength(env, data) < HEADER_SIZE) return -3;
    unsigned char h[41 + PUB_SIZE + 16], mine[32];
    (*env)->GetByteArrayRegion(env, data, 0, sizeof h, (jbyte *) h);
    if (h[0] != 'Z' || h[2] != 'Z' || h[4] != 'X' || h[6] != 'X') return -3;
    sn32(mine);
    if (h[8] == 1) return memcmp(h + 9, mine, 32) == 0 ? 1 : -2;
    if (h[8] != 2) return -3;
    if (memcmp(h + 9, mine, 32) == 0) { /* my own file to a friend */
        memcpy(card_key, h + 41 + PUB_SIZE, 16);
        for (int i = 0; i < 16; i++) card_key[i] ^= my_pub[36 + i];
        return 2;
    }
    if (memcmp(h + 41 + PUB_SIZE, my_pub + 36, 16) != 0) return -2;
    shared_with(h + 41, PUB_SIZE, card_key);
    return 2;
}

JNI(jint, imImportSessionKey)(JNIEnv *env, jobject self, jbyteArray key, jint fromCard) {
    if (!connected) return -1;
    if (fromCard) {
        memcpy(session_key, card_init_key, 16);
    } else {
        if (key == NULL || (*env)->GetArrayLength(env, key) < 16) return -1;
        (*env)->GetByteArrayRegion(env, key, 0, 16, (jbyte *) session_key);
    }
    import_index++;
    return 0;
}

JNI(jint, getImportKeyIndex)(JNIEnv *env, jobject self) { return import_index; }

/*
 * The 112-byte key block sent ahead of an encrypted message: the session key masked with the key the
 * two parties share, then the X part of the sender's public key. imCardInit reads it on the other side.
 */
static jbyteArray card_block(JNIEnv *env, jbyteArray pubArr, jint len, const unsigned char *session, int withSession) {
    if (!connected || pubArr == NULL || len < 52 || (*env)->GetArrayLength(env, pubArr) < 52) return NULL;
    unsigned char pub[52], shared[16], out[128] = {0};
    (*env)->GetByteArrayRegion(env, pubArr, 0, 52, (jbyte *) pub);
    shared_with(pub, 52, shared);
    memcpy(card_peer_x, pub + 36, 16);
    for (int i = 0; i < 16; i++) out[i] = session[i] ^ shared[i];
    memcpy(out + 16, my_pub + 36, 16);
    memcpy(out + 32, pub + 36, 16);
    memcpy(out + 48, my_pub + 100, 32);
    if (withSession) memcpy(out + 112, session, 16);
    return new_bytes(env, out, withSession ? 128 : 112);
}

/* the friend's session key: 112-byte key block, then the 16-byte key itself */
JNI(jbyteArray, getCardKey)(JNIEnv *env, jobject self, jbyteArray pub, jint len) {
    unsigned char shared[16], p[52];
    if (pub == NULL || len < 52 || (*env)->GetArrayLength(env, pub) < 52) return NULL;
    (*env)->GetByteArrayRegion(env, pub, 0, 52, (jbyte *) p);
    shared_with(p, 52, shared);
    return card_block(env, pub, len, shared, 1);
}

/* the key block for a message encrypted under the zero session key */
JNI(jbyteArray, getCardKey2)(JNIEnv *env, jobject self, jbyteArray pub, jint len) {
    static const unsigned char zero[16];
    return card_block(env, pub, len, zero, 0);
}

/* reads a key block addressed to this key; imImportSessionKey(_, 1) then takes its session key */
JNI(jint, imCardInit)(JNIEnv *env, jobject self, jbyteArray block) {
    if (!connected || block == NULL || (*env)->GetArrayLength(env, block) < 112) return -1;
    unsigned char b[48];
    (*env)->GetByteArrayRegion(env, block, 0, 48, (jbyte *) b);
    const unsigned char *other = memcmp(b + 16, my_pub + 36, 16) == 0 ? b + 32 : b + 16;
    for (int i = 0; i < 16; i++) card_init_key[i] = b[i] ^ other[i] ^ my_pub[36 + i];
    return 0;
}

/* group form of the local cipher: the output is the hex text of the ciphertext */
JNI(jbyteArray, groupEncrypt)(JNIEnv *env, jobject self, jbyteArray in, jint len) {
    static const char hex[] = "0123456789ABCDEF";
    jbyteArray enc = xor_with(env, in, len, local_key);
    if (enc == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, enc);
    jbyte *e = (*env)->GetByteArrayElements(env, enc, NULL);
    jbyteArray out = (*env)->NewByteArray(env, n * 2);
    for (jsize i = 0; i < n; i++) {
        jbyte pair[2] = {hex[(e[i] >> 4) & 15], hex[e[i] & 15]};
        (*env)->SetByteArrayRegion(env, out, i * 2, 2, pair);
    }
    (*env)->ReleaseByteArrayElements(env, enc, e, JNI_ABORT);
    return out;
}

static int unhex(int c) { return c <= '9' ? c - '0' : (c | 32) - 'a' + 10; }

JNI(jbyteArray, groupDecode)(JNIEnv *env, jobject self, jbyteArray in, jint len) {
    if (in == NULL || !connected) return NULL;
    jsize n = (*env)->GetArrayLength(env, in);
    if (len > n) len = n;
    jbyte *h = (*env)->GetByteArrayElements(env, in, NULL);
    jbyteArray out = (*env)->NewByteArray(env, len / 2);
    for (jint i = 0; i + 1 < len; i += 2) {
        jbyte b = (jbyte) ((unhex(h[i]) << 4 | unhex(h[i + 1])) ^ local_key[(i / 2) % 16]);
        (*env)->SetByteArrayRegion(env, out, i / 2, 1, &b);
    }
    (*env)->ReleaseByteArrayElements(env, in, h, JNI_ABORT);
    return out;
}

JNI(jint, initLocalEncrypt)(JNIEnv *env, jobject self) { return connected && pin_ok ? 0 : -1; }

/* no licence is ever accepted */
JNI(jint, nativeImportLicense)(JNIEnv *env, jobject self, jbyteArray licence) { return ERR_LICENSE_INVALID; }

JNI(jint, nativeUpdateLicenseTime)(JNIEnv *env, jobject self) { return connected ? ERR_NO_LICENSE : -1; }
