package com.elnorix.familystyle;

public final class R {

    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 0x7f050022;
        public static int gray = 0x7f050070;
        public static int green = 0x7f050071;
        public static int aqua = 0x7f05001d;
        public static int navy = 0x7f050303;
        public static int maroon = 0x7f050227;
        public static int olive = 0x7f050306;
        public static int purple = 0x7f05030f;
        public static int teal = 0x7f05031e;
        public static int silver = 0x7f050317;
        public static int fuchsia = 0x7f05006f;
        public static int lime = 0x7f050075;
        public static int red = 0x7f050310;
        public static int yellow = 0x7f050332;
        public static int white = 0x7f050331;
        public static int blue = 0x7f050023;
        public static int ltgray = 0x7f050076;
        public static int ic_launcher_background = 0x7f050074;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f10001f;
        public static int default_web_client_id = 0x7f100046;
        public static int gcm_defaultSenderId = 0x7f100051;
        public static int firebase_database_url = 0x7f100050;
        public static int google_api_key = 0x7f100052;
        public static int google_app_id = 0x7f100053;
        public static int project_id = 0x7f1000d0;
        public static int google_storage_bucket = 0x7f100055;
        public static int google_crash_reporting_api_key = 0x7f100054;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f100032;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_SDL = 0x7f11027b;
        public static int Theme_SDL_Starting = 0x7f11027c;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0003;
        public static int ic_launcher_background = 0x7f0d0001;
        public static int ic_launcher_foreground = 0x7f0d0002;
        public static int landscape = 0x7f0d0004;
        public static int portrait = 0x7f0d0005;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 0x7f0700ab;
        public static int ic_launcher_foreground = 0x7f0700ac;
        public static int splashlandscape = 0x7f070102;
        public static int splashportrait = 0x7f070103;
    }
}
