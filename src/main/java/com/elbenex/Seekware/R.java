package com.elbenex.Seekware;

public final class R {

    public static final class xml {
        public static final int seekware_device_filter = 2131165185;
    }

    public static final class string {
        public static final int app_name = 2131296353;
    }
}
