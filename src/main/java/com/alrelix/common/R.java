package com.alrelix.common;

public final class R {
    private R() {
    }

    public final static class drawable {
        private drawable() {
        }

        public static final int bg_gray_border_r4 = 2131230849;
        public static final int bg_white_r4 = 2131230857;
        public static final int back = 2131230844;
    }

    public final static class mipmap {
        private mipmap() {
        }

        public static final int icon_back_new = 2131755074;
    }

    public final static class color {
        private color() {
        }

        public static final int baseTransparent = 2131099681;
        public static final int titleBarBg = 2131100513;
        public static final int titleTextColor = 2131100514;
    }

    public final static class style {
        private style() {}

        public static final int Theme_TransparentActivity = 2132017842;
        public static final int Theme_FullScreenBase = 2132017760;
        public static final int Theme_FullScreen = 2132017759;
    }

    public final static class id {
        private id() {}

        public static final int txtTitle = 2131362960;
        public static final int txtConfirm = 2131362915;
        public static final int txtCancel = 2131362909;
        public static final int editText = 2131362078;
    }

    public final static class layout {
        private layout() {}

        public static final int dialog_common_input = 2131558500;
    }

    public final static class dimen {
        private dimen() {}

        public static final int titleTextSize = 2131166034;
    }
}
