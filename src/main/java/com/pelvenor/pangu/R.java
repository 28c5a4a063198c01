package com.pelvenor.pangu;

@SuppressWarnings("all")
public final class R {

    private R() { }

    public static final class xml {

        private xml() { }
        public static final int remote_config_defaults = 2131886087;
    }
}
