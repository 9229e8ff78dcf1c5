/*
 * Checks TLS server certificates in two steps: the SHA-256 digest (Base64) of the leaf
 * certificate's public key must equal one of the expected digests, and then the platform's default
 * X509TrustManager checks the chain. A process-wide SSLSocketFactory is built lazily with
 * double-checked locking. Its expected digests are the ones saved under a storage key followed by
 * built-in ones, and building it also sets the static manager that getInstance returns. On a pin
 * mismatch the thrown exception tells the caller whether to refresh. loadNewestPKDigest then
 * fetches the server config, replaces or disables the pins, and stamps the sync time. All of this
 * shared state is guarded by the instance's monitor.
 */
package com.alrelix.xxwsim.socket;

import androidx.annotation.IntDef;

import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.bean.CallbackSFValue;
import com.alrelix.xxwsim.bean.config.CertConfigBean;
import com.alrelix.xxwsim.storage.sp.base.SPStorage;
import com.alrelix.xxwsim.util.ArrUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.async.aggregated.AsyncTaskAggregator;
import com.alrelix.xxwsim.util.codec.Base64Utils;
import com.alrelix.xxwsim.util.safe.digest.SHAUtils;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 客户端证书校验器：先按固定公钥（SHA-256 的 Base64）核验叶子证书，再交由系统默认校验器校验证书链。
 * <p>"checkServerTrusted"必须保证线程安全。
 */
public class PinnedTrustManager implements X509TrustManager {

    /**
     * Storage key under which setExpectedPublicKeySha256Base64Arr persists the digests and
     * getSSLSocketFactoryInstance reads them back on the next build.
     */
    private static final String KEY_OF_FIXED_PK_DIGEST_STR_ARR = "fixedPkDigestStrArr";

    /**
     * A mismatch counts as final only in STATE_NEWEST and within 60 seconds of the last sync; in
     * STATE_CACHE every mismatch asks for a refresh.
     */
    public static final int STATE_CACHE = 1; // 缓存数据
    public static final int STATE_NEWEST = 2; // 最新数据

    @IntDef({STATE_CACHE, STATE_NEWEST})
    public @interface StateInt {
    }

    /**
     * 期望的公钥SHA-256的Base64编码值
     */
    private String[] expectedPublicKeySha256Base64Arr;

    /**
     * 是否进行对服务器证书固定公钥认证
     */
    private boolean fixedPublicKeyEnable;
    /**
     * 期望的公钥更新状态
     */
    private int expectedPublicKeyState;
    /**
     * 本次运行的更新最新公钥时刻
     */
    private long lastSyncTimeMillisOfNewestFixedPK;

    /**
     * 系统默认的证书校验器
     */
    X509TrustManager defaultTrustManager;

    /**
     * Takes the first X509TrustManager from the default factory, which is initialised with a null
     * KeyStore and so uses the platform trust store. Any failure is only logged and leaves
     * defaultTrustManager null. The caller's array is stored by reference.
     */
    public PinnedTrustManager(String[] expectedPublicKeySha256Base64Arr) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            defaultTrustManager = null;
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
        } catch (Throwable e) {
            LogUtil.e(e);
        }
        // Starting in STATE_CACHE with a sync time of zero means the first mismatch after
        // construction always sets needLoadNewest.
        fixedPublicKeyEnable = LocalConfigUtils.FIXED_PUBLIC_KEY_ENABLE;
        expectedPublicKeyState = STATE_CACHE;
        lastSyncTimeMillisOfNewestFixedPK = 0L;
        this.expectedPublicKeySha256Base64Arr = expectedPublicKeySha256Base64Arr;
    }

    /**
     * Client chains are only passed to the default manager; pinning is not applied here.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (defaultTrustManager != null) {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }
    }

    /**
     * Synchronized so the digest array, state and sync time are read consistently with the setters
     * and with loadNewestPKDigest, which lock the same instance.
     */
    @Override
    public synchronized void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (fixedPublicKeyEnable) {
            // Rejects a null or empty chain before chain[0] is read.
            if (chain == null || chain.length == 0) throw new MyCertificateException("证书链为空", "证书链为空");
            // 获取叶子证书 (链首)
            X509Certificate leafCert = chain[0];
            try {
                // 服务器公钥的hash值
                String actualPublicKeySha256Base64 = getPublicKeySha256Base64(leafCert.getPublicKey());
                // Passes if any non-null entry equals the actual digest; a null array or null
                // entries never match.
                boolean isValid = false;
                if (expectedPublicKeySha256Base64Arr != null) {
                    for (String expectedPublicKeySha256Base64 : expectedPublicKeySha256Base64Arr) {
                        if (expectedPublicKeySha256Base64 != null && expectedPublicKeySha256Base64.equals(actualPublicKeySha256Base64)) {
                            isValid = true;
                            break;
                        }
                    }
                }
                // Example: digests synced at time t and a mismatch at t+30s gives a final error
                // without a refresh flag. At t+90s, or while still in STATE_CACHE, the exception
                // carries needLoadNewest=true. Both messages pass an empty showMsg.
                if (!isValid) {
                    // 刚同步过最新公钥仍不匹配，不再要求重新获取
                    if (expectedPublicKeyState == STATE_NEWEST && System.currentTimeMillis() - lastSyncTimeMillisOfNewestFixedPK < 60 * 1000L) {
                        throw new MyCertificateException("证书固定核验失败：服务器公钥指纹不匹配！",
                                ""
                        );
                    } else {
                        throw new MyCertificateException("证书固定核验失败：服务器公钥指纹不匹配，需要获取最新公钥",
                                "",
                                true
                        );
                    }
                }
            } catch (Exception e) {
                // Our own exception is rethrown as is so needLoadNewest survives. Any other
                // failure, such as a digest error, becomes a generic exception with needLoadNewest
                // false.
                if (e instanceof MyCertificateException) throw (MyCertificateException) e;
                throw new MyCertificateException("证书校验异常", "证书校验异常");
            }
        }
        // Chain validation runs even after the pin matches, and it is the only check when pinning
        // is off; a missing default manager rejects every server chain.
        if (defaultTrustManager != null) {
            defaultTrustManager.checkServerTrusted(chain, authType);
        } else {
            // 无默认校验器时不能放行未校验的证书链
            throw new CertificateException("默认证书校验器不可用");
        }
    }

    /**
     * Read under the lock so callers see the state that matches the current digests.
     */
    public synchronized int getExpectedPublicKeyState() {
        return expectedPublicKeyState;
    }

    /**
     * "最新公钥和更新状态"需要原子操作
     */
    public synchronized void setExpectedPublicKeySha256Base64Arr(String... expectedPublicKeySha256Base64Arr) {
        LogUtil.vFormat("setExpectedPublicKeySha256Base64Arr(String... %s)", Arrays.toString(expectedPublicKeySha256Base64Arr));
        // Persisted first so the next factory build loads these digests ahead of the built-in
        // ones. This does not touch fixedPublicKeyEnable or the sync time; loadNewestPKDigest sets
        // the time.
        SPStorage.save(U.getApplicationContext(), KEY_OF_FIXED_PK_DIGEST_STR_ARR, expectedPublicKeySha256Base64Arr);
        this.expectedPublicKeySha256Base64Arr = expectedPublicKeySha256Base64Arr;
        expectedPublicKeyState = STATE_NEWEST; // 置更新
    }

    /**
     * Marks the state NEWEST as well, so a later mismatch inside the 60-second window is final.
     */
    public synchronized void setFixedPublicKeyEnable(boolean fixedPublicKeyEnable) {
        LogUtil.vFormat("setFixedPublicKeyEnable(boolean %s)", fixedPublicKeyEnable);
        this.fixedPublicKeyEnable = fixedPublicKeyEnable;
        expectedPublicKeyState = STATE_NEWEST; // 置更新
    }

    /**
     * With no default manager an empty array is returned, never null.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (defaultTrustManager != null) {
            return defaultTrustManager.getAcceptedIssuers();
        } else {
            return new X509Certificate[0];
        }
    }

    /**
     * 自定义异常，向客户端反馈关键的错误信息
     */
    public static class MyCertificateException extends CertificateException {
        /**
         * User-facing text, empty for pin mismatches.
         */
        private final String showMsg;
        /**
         * Stays false unless the three-argument String constructor passes true; only the mismatch
         * path outside the 60-second window does this.
         */
        private boolean needLoadNewest; // 是否需要获取最新公钥
        
        public MyCertificateException(String msg, String showMsg) {
            super(msg);
            this.showMsg = showMsg;
        }

        public MyCertificateException(String msg, String showMsg, boolean needLoadNewest) {
            super(msg);
            this.showMsg = showMsg;
            this.needLoadNewest = needLoadNewest;
        }

        public MyCertificateException(String message, Throwable cause, String showMsg) {
            super(message, cause);
            this.showMsg = showMsg;
        }

        public String getShowMsg() {
            return showMsg;
        }

        public boolean isNeedLoadNewest() {
            return needLoadNewest;
        }
    }

    /**
     * 获取公钥SHA-256的Base64值
     */
    private String getPublicKeySha256Base64(PublicKey publicKey) throws Exception {
        // The digest covers the key's encoded form, the X.509 SubjectPublicKeyInfo for certificate
        // keys; a null encoding is reported as a certificate failure.
        byte[] publicKeyBytes = publicKey.getEncoded(); // 获取公钥编码
        if (publicKeyBytes == null) throw new MyCertificateException("无法获取公钥编码", "获取公钥失败");
        return Base64Utils.encode(SHAUtils.digest(publicKeyBytes, "SHA-256")); // 使用SHA-256算法计算公钥哈希值
    }

    /**
     * 静态单例（使用DCL机制初始化实例）
     */
    private static volatile SSLSocketFactory sslSocketFactory;

    /**
     * 当前使用的校验器实例
     */
    private static volatile PinnedTrustManager pinnedTrustManager;

    /**
     * The volatile field allows the unlocked first read; the second check under the class lock
     * ensures only one thread builds the factory.
     */
    public static SSLSocketFactory getSSLSocketFactoryInstance() {
        if (sslSocketFactory != null) return sslSocketFactory;
        else {
            synchronized (PinnedTrustManager.class) {
                // Saved digests come first, built-in ones after.
                if (sslSocketFactory == null) {
                    // 缓存中保存的公钥在前，再合并内置默认公钥
                    sslSocketFactory = createPinnedSSLSocketFactory(ArrUtils.merge(
                            (String[]) SPStorage.load(U.getApplicationContext(), KEY_OF_FIXED_PK_DIGEST_STR_ARR, String[].class),
                            new String[]{"gxkDHg5SSNOP/TZJO6IwYY1mF3EzofnGryu5u8Axb34=",
                                    "wFRDQ2iHP19E34b/sPtFBiR80g2nrGZrmY0CCGgmViM=",
                                    "5a8KjgKAZabQLByDHwoWFADoNrBCgs4A5tc9HYkd6Ls=",
                                    "kTnaTpUS1R0GyBVCRvFfiqLdGdgddfEOD4vIn8X3MkQ=",
                                    "BD1kgSBwATP8wEJtX8T+e4qKqIgGpx32bHaaVpDmHVs=",
                                    "D/ntf7pR06SkKqLZ2iDzfxsIaC9L+rQnyZ4CkZ0Y4l0=",
                                    "Tg/0WP6zpcDVnICkZ/OROmiOZL3v6zpVap+/jTKFe9k="}));
                }
                return sslSocketFactory;
            }
        }
    }

    /**
     * Building the factory sets pinnedTrustManager as a side effect, so a first call here triggers
     * that build.
     */
    public static PinnedTrustManager getInstance() {
        if (pinnedTrustManager == null) getSSLSocketFactoryInstance();
        return pinnedTrustManager;
    }

    /**
     * Each call replaces the static pinnedTrustManager, so getInstance returns the manager of the
     * most recently created factory.
     */
    public static SSLSocketFactory createPinnedSSLSocketFactory(String[] expectedPublicKeySha256Base64Arr) {
        try {
            pinnedTrustManager = new PinnedTrustManager(expectedPublicKeySha256Base64Arr);
            // Null key managers and a null SecureRandom make SSLContext.init use its defaults, so
            // no client certificate is supplied.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{pinnedTrustManager}, null);
            return sc.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new RuntimeException("无法创建带固定的 SSLSocketFactory", e);
        }
    }

    /**
     * 从服务端加载最新的公钥摘要配置
     */
    public static void loadNewestPKDigest(Callback<Void> callback) {
        // The config request runs inside AsyncTaskAggregator under the name "loadNewestPKDigest";
        // its success and failure are passed on to the caller's callback.
        AsyncTaskAggregator.execute("loadNewestPKDigest", taskCallback -> U.access(U.getTempApi().getCertConfig(), b -> {
            CertConfigBean data = b.getData();
            if (data != null) {
                PinnedTrustManager trustManager = PinnedTrustManager.getInstance();
                // Holding the manager's lock makes the digest or flag change and the timestamp one
                // atomic step as seen by checkServerTrusted.
                synchronized (trustManager) {
                    // Switch "1" replaces the whole array with the three API, file and socket
                    // digests without changing the enable flag; any other value turns pinning off.
                    if ("1".equals(data.getSysCrtSwitch())) {
                        // 使用证书
                        trustManager.setExpectedPublicKeySha256Base64Arr(data.getSysApiCrt(), data.getSysFileCrt(), data.getSysSocketCrt());
                    } else { // 取消证书校验
                        trustManager.setFixedPublicKeyEnable(false);
                    }
                    // 无论有无证书变动，皆需将更新时刻置位
                    trustManager.lastSyncTimeMillisOfNewestFixedPK = System.currentTimeMillis();
                }
                taskCallback.onSuccess(null);
            } else {
                // A response with no data counts as failure and leaves the pins untouched.
                taskCallback.onFailure(null); // 证书配置为空
            }
            return null;
        }, () -> {
            // Request failure; the state and sync time stay as they were.
            taskCallback.onFailure(null); // 证书更新失败
            return null;
        }, false), new CallbackSFValue<Void, Void>() {
            @Override
            public void onSuccess(Void value) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Void value) {
                // The caller's callback is told of failure without a value.
                callback.onFailure();
            }
        });
    }
}
