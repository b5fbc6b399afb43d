package com.veltatix.engine.bean;

/**
 * Shared constants of the editor.
 */
public final class CommonData {

    private CommonData() {
    }

    /** Crop ratios: id, the cropper's name for it and width / height. */
    public enum AspectRatio {
        RATIO_16_9(1, "16:9", 16f / 9),
        RATIO_1_1(2, "1:1", 1f),
        RATIO_9_16(4, "9:16", 9f / 16),
        RATIO_4_3(8, "4:3", 4f / 3),
        RATIO_3_4(16, "3:4", 3f / 4);

        private final int id;
        private final String stringValue;
        private final float ratio;

        AspectRatio(int id, String stringValue, float ratio) {
            this.id = id;
            this.stringValue = stringValue;
            this.ratio = ratio;
        }

        public String getStringValue() {
            return stringValue;
        }

        public static AspectRatio getAspectRatio(int id) {
            for (AspectRatio value : values()) {
                if (value.id == id) return value;
            }
            return null;
        }

        /** The id of the ratio closest to width / height. */
        public static int getAspect(float ratio) {
            AspectRatio best = RATIO_16_9;
            for (AspectRatio value : values()) {
                if (Math.abs(value.ratio - ratio) < Math.abs(best.ratio - ratio)) best = value;
            }
            return best.id;
        }
    }
}
