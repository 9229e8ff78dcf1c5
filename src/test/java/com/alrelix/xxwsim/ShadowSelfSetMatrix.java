package com.alrelix.xxwsim;

import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyMatrix;

/**
 * Robolectric's legacy Matrix (its graphics for every test: its native graphics has no Linux Arm build) with
 * Android's set(Matrix): a matrix set from itself stays as it is, where the legacy one empties itself first.
 * uCrop's image view sets its matrix from itself after each move. Named in robolectric.properties.
 */
@Implements(value = Matrix.class, isInAndroidSdk = false)
public class ShadowSelfSetMatrix extends ShadowLegacyMatrix {
    @RealObject
    private Matrix realMatrix;

    @Implementation
    @Override
    protected void set(Matrix src) {
        if (src != realMatrix) super.set(src);
    }
}
