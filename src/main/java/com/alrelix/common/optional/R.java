package com.alrelix.common.optional;

public final class R {
    private R() {
    }

    public final static class layout {
        private layout() {
        }

        public static final int activity_scan = 2131558457;
    }

    public final static class id {
        private id() {
        }

        public static final int back = 2131361906;
        public static final int statusBarLine = 2131362758;
        public static final int txtScan = 2131362949;
        public static final int txtParseFail = 2131362941;
        public static final int lineAfterStepList = 2131362438;
        public static final int album = 2131361885;
        public static final int txtAlbum = 2131362901;
        public static final int zxing_barcode_scanner = 2131363069;
        public static final int imgBack = 2131362216;
    }

    public final static class drawable {
        private drawable() {
        }

        public static final int bg_clickable = 2131230847;
    }

    public final static class mipmap {
        private mipmap() {}

        public static final int back_white = 2131755011;
    }

    public final static class string {
        private string() {}

        public static final int canNotHandleThisQrCode = 2131951791;
    }
}
