package org.zenbeno.alexcommonproxy;

public final class R {
    public static final class string {
        public static final int app_name = 2131820666;

        private string() {
        }
    }
}
