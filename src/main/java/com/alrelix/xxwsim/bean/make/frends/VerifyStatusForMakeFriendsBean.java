/*
 * Combined verification status for making friends: a face verification part and a phone
 * three-element part. Each part is a nested class with its own pass flag and message. Either part
 * stays null until set, and both flags default to false.
 */
package com.alrelix.xxwsim.bean.make.frends;

import com.alrelix.xxwsim.util.app.U;

public class VerifyStatusForMakeFriendsBean {

    @Override
    public String toString() {
        return U.objToString(this);
    }

    /**
     * These field names differ from their type names, so callers reach them through
     * getDescribeFace and getThreeElements.
     */
    private FaceVerify describeFace;
    private PhoneVerify threeElements;

    public FaceVerify getDescribeFace() {
        return describeFace;
    }

    public void setDescribeFace(FaceVerify value) {
        this.describeFace = value;
    }

    public PhoneVerify getThreeElements() {
        return threeElements;
    }

    public void setThreeElements(PhoneVerify value) {
        this.threeElements = value;
    }

    /**
     * Static nested class, so it can be built without an outer instance.
     */
    public static class FaceVerify {

        @Override
        public String toString() {
            return U.objToString(this);
        }

        private boolean describeFaceStatus;
        private String message;

        public boolean getDescribeFaceStatus() {
            return describeFaceStatus;
        }

        public void setDescribeFaceStatus(boolean value) {
            this.describeFaceStatus = value;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String value) {
            this.message = value;
        }
    }

    /**
     * Same shape as FaceVerify, with its status flag named threeElementsStatus.
     */
    public static class PhoneVerify {

        @Override
        public String toString() {
            return U.objToString(this);
        }

        private String message;
        private boolean threeElementsStatus;

        public String getMessage() {
            return message;
        }

        public void setMessage(String value) {
            this.message = value;
        }

        public boolean getThreeElementsStatus() {
            return threeElementsStatus;
        }

        public void setThreeElementsStatus(boolean value) {
            this.threeElementsStatus = value;
        }
    }
}
