/*
 * Provides the Glide cache key for an InputStreamGlideModel. The disk key comes from the model's
 * hash code. Equality is by key instance only.
 */
package com.alrelix.xxwsim.util.third.party.glide.input.stream.support;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.alrelix.xxwsim.util.PrintUtils;

import java.security.MessageDigest;

class MyDataKey implements Key {
    private final InputStreamGlideModel model;

    public MyDataKey(InputStreamGlideModel model) {
        this.model = model;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For example, a model hash of 255 gives "ff", and those bytes feed the digest, so models
        // with equal hashes share one disk entry.
        String uniqueId = Integer.toHexString(model.hashCode());
        messageDigest.update(uniqueId.getBytes(CHARSET));
    }

    @Override
    public int hashCode() {
        return model.hashCode();
    }

    @Override
    public String toString() {
        return "MyDataKey{" +
                "model=" + PrintUtils.objToStringNoPack(model) +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Two keys match only when they are the same object, even if they wrap the same model.
        return this == obj;
    }
}
