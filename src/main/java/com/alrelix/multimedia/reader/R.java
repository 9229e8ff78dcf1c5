package com.alrelix.multimedia.reader;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 0x7f060023;
        public static final int purple_200 = 0x7f06034d;
        public static final int purple_500 = 0x7f06034e;
        public static final int purple_700 = 0x7f06034f;
        public static final int teal_200 = 0x7f06035d;
        public static final int teal_700 = 0x7f06035e;
        public static final int white = 0x7f060386;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 0x7f080112;
        public static final int ic_launcher_foreground = 0x7f080113;

        private drawable() {
        }
    }

    public static final class id {
        public static final int layoutBack = 0x7f0a0213;
        public static final int layoutTitleBar = 0x7f0a0253;
        public static final int playerView = 0x7f0a0338;
        public static final int progressBar = 0x7f0a0341;
        public static final int statusBar = 0x7f0a03c5;
        public static final int txtTitleBar = 0x7f0a0491;
        public static final int webView = 0x7f0a04e3;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_uniapp_h5 = 0x7f0d0041;
        public static final int activity_video_player = 0x7f0d0042;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f100036;
        public static final int ic_launcher_round = 0x7f100037;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f130099;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_XxwsIM = 0x7f1402b3;

        private style() {
        }
    }
}
