/*
 * Computes eased values that move a float from a start value b by a total change c over a duration
 * d, given the elapsed time t. Each easing is a pure function: it reads only its arguments and the
 * shared constants, and keeps no state between calls. Callers reach the functions through the
 * single Companion instance. Most curves come in three forms: In, Out, and InOut, where InOut
 * rescales t into half-durations so it runs from 0 to 2 and switches formula at 1. The bounceIn
 * and bounceInOut functions are built on bounceOut.
 */
package com.soltevio.customvideofx.transform;

public final class Transitions {
    /**
     * These are breakpoints on the normalized time t/d, in ascending order, and bounceOut uses
     * them to split its curve into four arcs. DIV2, DIV4 and DIV6 are the arc centers, where the
     * parabola reaches its correction value.
     */
    public static final float DIV1 = 0.36363637F;
    public static final float DIV2 = 0.54545456F;
    public static final float DIV3 = 0.72727275F;
    public static final float DIV4 = 0.8181818F;
    public static final float DIV5 = 0.90909094F;
    public static final float DIV6 = 0.95454544F;
    /**
     * No function reads this field; backIn and backOut write the same value as a literal.
     */
    public static final float overshoot = 1.70158f;
    public static final double PI = 3.141592653589793d;
    /**
     * PI_D2 is used by the sine easings and PI_M2 by the elastic ones.
     */
    public static final double PI_D2 = 1.5707963267948966d;
    public static final double PI_M2 = 6.283185307179586d;
    /**
     * This is the only instance, because the Companion constructor is private.
     */
    public static final Transitions.Companion Companion = new Transitions.Companion();

    /**
     * Easing functions taking the start value b, the total change c,
     * the elapsed time t and the duration d.
     */
    public static final class Companion {
        /**
         * Time is linear, so linear(10, 20, 1, 4) = 20 * 0.25 + 10 = 15. Every function here needs
         * a nonzero d; d = 0 yields NaN or infinity through float division.
         */
        public final float linear(float b, float c, float t, float d) {
            return c * (t / d) + b;
        }

        /**
         * At t = d, cos(PI_D2) is 0, so the result is b + c; at t = 0, cos is 1, so the result is
         * b.
         */
        public final float sineIn(float b, float c, float t, float d) {
            return (float) (-c * Math.cos(t / d * PI_D2) + c + b);
        }

        public final float sineOut(float b, float c, float t, float d) {
            return (float) (c * Math.sin(t / d * PI_D2) + b);
        }

        /**
         * The expression -(c/2) * (cos(PI * t/d) - 1) runs from 0 to c as t goes from 0 to d, and
         * passes c/2 at the midpoint.
         */
        public final float sineInOut(float b, float c, float t, float d) {
            return (float) (-(c / (float) 2) * (Math.cos(t / d * PI) - (float) 1) + b);
        }

        public final float expoIn(float b, float c, float t, float d) {
            // Without the t == 0 guard, the formula would give b + c * 2^-10 rather than exactly
            // b.
            return t == (float) 0 ? b : c * (float) Math.pow((double) 2, (double) (10 * (t / d - (float) 1))) + b;
        }

        public final float expoOut(float b, float c, float t, float d) {
            // The t == d guard returns exactly b + c, because the formula alone stops at c * (1 -
            // 2^-10) + b.
            return t == d ? b + c : c * ((float) 1 - (float) Math.pow((double) 2, (double) (t / d * (float) -10))) + b;
        }

        public final float expoInOut(float b, float c, float t, float d) {
            if (t == (float) 0) {
                return b;
            } else if (t == d) {
                return b + c;
            } else {
                // After this step t is in half-durations. For example, t = 3 with d = 4 becomes
                // 1.5, which selects the second branch.
                t /= d / (float) 2;
                return t < 1.0F ? c / (float) 2 * (float) Math.pow((double) 2, (double) (10 * (t - (float) 1))) + b : c / (float) 2 * (-((float) Math.pow((double) 2, (double) (-10 * (t - (float) 1)))) + (float) 2) + b;
            }
        }

        public final float circIn(float b, float c, float t, float d) {
            t /= d;
            // At t/d = 0 the square root is 1, giving b; at t/d = 1 it is 0, giving b + c. If t >
            // d, the square-root argument goes negative and the result is NaN.
            return -c * ((float) Math.sqrt((double) (1 - t * t)) - (float) 1) + b;
        }

        public final float circOut(float b, float c, float t, float d) {
            // Shifting t to t/d - 1 makes it run from -1 to 0, so the square root rises from 0 to
            // 1 and the result goes from b to b + c.
            t = t / d - (float) 1;
            return c * (float) Math.sqrt((double) (1 - t * t)) + b;
        }

        public final float circInOut(float b, float c, float t, float d) {
            float temp = c;
            t /= d / (float) 2;
            float otherTemp;
            // In the first half the result is -c/2 * (sqrt(1 - t²) - 1); in the second, t is
            // shifted by -2 and the result is c/2 * (sqrt(1 - t²) + 1). At t = 1, both branches
            // give b + c/2.
            if (t < 1.0F) {
                temp = -c;
                otherTemp = (float) Math.sqrt((double) (1 - t * t)) - (float) 1;
            } else {
                t -= (float) 2;
                otherTemp = (float) Math.sqrt((double) (1 - t * t)) + (float) 1;
            }

            return temp / (float) 2 * otherTemp + b;
        }

        public final float elasticIn(float b, float c, float t, float d) {
            if (t == (float) 0) {
                return b;
            }
            t /= d;
            if (t == 1.0F) {
                return b + c;
            } else {
                // p is the oscillation period (0.3 of the duration), the amplitude equals c, and
                // the phase offset s is a quarter period. The early returns pin both ends exactly,
                // because the decaying sine does not land on b or b + c.
                float p = (float) 0.3 * d;
                float a = c;
                float s = p / (float) 4;
                t -= (float) 1;
                // Subtracting 1 from t makes 2^(10t) grow from 2^-10 to 1, so the swings widen
                // toward the end.
                return (float) (-(a * (float) Math.pow((double) 2, (double) (10 * t)) * Math.sin((double) (t * d - s) * PI_M2 / p)) + b);
            }
        }

        public final float elasticOut(float b, float c, float t, float d) {
            if (t == (float) 0) {
                return b;
            }
            t /= d;
            if (t == 1.0F) {
                return b + c;
            } else {
                float p = (float) 0.3 * d;
                float a = c;
                float s = p / (float) 4;
                // Here 2^(-10t) shrinks, so the oscillation around b + c dies out as t/d
                // approaches 1.
                return (float) (a * (float) Math.pow((double) 2, (double) (-10 * t)) * Math.sin((double) (t * d - s) * PI_M2 / p) + c + b);
            }
        }

        public final float elasticInOut(float b, float c, float t, float d) {
            if (t == (float) 0) {
                return b;
            }
            // In half-durations, t == 2 marks the end; its guard returns b + c exactly, and the
            // period is 0.45 of d.
            t /= d / (float) 2;
            if (t == (float) 2) {
                return b + c;
            } else {
                float p = (float) 0.45 * d;
                float a = c;
                float s = p / (float) 4;
                if (t < 1.0F) {
                    t -= (float) 1;
                    return (float) (-0.5F * (a * (float) Math.pow((double) 2, (double) (10 * t)) * Math.sin((double) (t * d - s) * PI_M2 / p)) + b);
                } else {
                    t -= (float) 1;
                    return (float) (a * (float) Math.pow((double) 2, (double) (-10 * t)) * Math.sin((double) (t * d - s) * PI_M2 / p) * (float) 0.5 + c + b);
                }
            }
        }

        public final float quadIn(float b, float c, float t, float d) {
            t /= d;
            return c * (t * t) + b;
        }

        public final float quadOut(float b, float c, float t, float d) {
            t /= d;
            // This is -c * t(t - 2). For example, at t/d = 0.5 it gives -c * 0.5 * -1.5 = 0.75c.
            return -c * (t * (t - (float) 2)) + b;
        }

        public final float quadInOut(float b, float c, float t, float d) {
            float r;
            t /= d / (float) 2;
            float quadTemp;
            if (t < 1.0F) {
                r = c / (float) 2;
                quadTemp = t * t;
            } else {
                r = -(c / (float) 2);
                t -= (float) 1;
                // In the second half, t is shifted by -1, so t(t - 2) - 1 starts at -2 and ends at
                // -1. Multiplied by -c/2, that gives c/2 through c.
                quadTemp = t * (t - (float) 2) - (float) 1;
            }

            return r * quadTemp + b;
        }

        public final float cubicIn(float b, float c, float t, float d) {
            t /= d;
            return c * (t * t * t) + b;
        }

        public final float cubicOut(float b, float c, float t, float d) {
            t = t / d - (float) 1;
            return c * (t * t * t + (float) 1) + b;
        }

        public final float cubicInOut(float b, float c, float t, float d) {
            float r;
            t /= d / (float) 2;
            float cubicTemp;
            if (t < 1.0F) {
                r = c / (float) 2;
                cubicTemp = t * t * t;
            } else {
                r = c / (float) 2;
                t -= (float) 2;
                // Shifting t by -2 makes t³ + 2 run from 1 to 2, so c/2 times it covers the second
                // half, from b + c/2 to b + c.
                cubicTemp = t * t * t + (float) 2;
            }

            return r * cubicTemp + b;
        }

        public final float quartIn(float b, float c, float t, float d) {
            t /= d;
            return c * (t * t * t * t) + b;
        }

        public final float quartOut(float b, float c, float t, float d) {
            t = t / d - (float) 1;
            return -c * (t * t * t * t - (float) 1) + b;
        }

        public final float quartInOut(float b, float c, float t, float d) {
            float r;
            t /= d / (float) 2;
            float quartTemp;
            if (t < 1.0F) {
                r = c / (float) 2;
                quartTemp = t * t * t * t;
            } else {
                r = -(c / (float) 2);
                t -= (float) 2;
                // The fourth power stays non-negative, so this branch negates both the factor and
                // the offset to climb from c/2 to c.
                quartTemp = t * t * t * t - (float) 2;
            }

            return r * quartTemp + b;
        }

        public final float quintIn(float b, float c, float t, float d) {
            t /= d;
            return c * (t * t * t * t * t) + b;
        }

        public final float quintOut(float b, float c, float t, float d) {
            t = t / d - (float) 1;
            return c * (t * t * t * t * t + (float) 1) + b;
        }

        public final float quintInOut(float b, float c, float t, float d) {
            float r;
            t /= d / (float) 2;
            float quintTemp;
            if (t < 1.0F) {
                r = c / (float) 2;
                quintTemp = t * t * t * t * t;
            } else {
                r = c / (float) 2;
                t -= (float) 2;
                quintTemp = t * t * t * t * t + (float) 2;
            }

            return r * quintTemp + b;
        }

        public final float backIn(float b, float c, float t, float d) {
            float quartTemp = t / d;
            // At t/d = 0.5 this gives 0.25 * (1.35079 - 1.70158) ≈ -0.0877, so the value dips
            // below b before reaching b + c at t = d.
            return c * (quartTemp * quartTemp * ((float) 2.70158 * quartTemp - 1.70158F)) + b;
        }

        public final float backOut(float b, float c, float t, float d) {
            float quartTemp = t / d - (float) 1;
            return c * (quartTemp * quartTemp * ((float) 2.70158 * quartTemp + 1.70158F) + (float) 1) + b;
        }

        public final float backInOut(float b, float c, float t, float d) {
            float r;
            float backTemp;
            t /= d / (float) 2;
            if (t < 1.0F) {
                r = c / (float) 2;
                // The first half dips below b and the second half overshoots b + c. They meet at b
                // + c/2 when t = 1.
                backTemp = t * t * ((float) 3.5949094 * t - 2.5949094F);
            } else {
                r = c / (float) 2;
                t -= (float) 2;
                backTemp = t * t * ((float) 3.5949094 * t + 2.5949094F) + (float) 2;
            }

            return r * backTemp + b;
        }

        public final float bounceIn(float b, float c, float t, float d) {
            // This mirrors bounceOut in time and value; at t = 0 it evaluates bounceOut at full
            // time, which returns c, so the result is b.
            return c - this.bounceOut(0.0F, c, d - t, d) + b;
        }

        public final float bounceOut(float b, float c, float t, float d) {
            float valueCor;
            t /= d;
            float quartTemp;
            // The branch sets the arc's center and its value correction; each arc is 7.5625 * q² +
            // correction.
            if (t < DIV1) {
                valueCor = 0.0F;
                quartTemp = t;
            } else if (t < DIV3) {
                quartTemp = t - DIV2;
                valueCor = 0.75F;
            } else if (t < DIV5) {
                quartTemp = t - DIV4;
                valueCor = 0.9375F;
            } else {
                quartTemp = t - DIV6;
                valueCor = 0.984375F;
            }

            // Worked example: t/d = 0.5 falls in the second arc, so q ≈ -0.04545, 7.5625 * q² ≈
            // 0.015625, and the result is b + 0.765625c.
            return c * (quartTemp * quartTemp * 7.5625F + valueCor) + b;
        }

        public final float bounceInOut(float b, float c, float t, float d) {
            // Each half runs on doubled time and is scaled by 0.5. The second half adds c/2, so at
            // t = d/2 the value is b + c/2.
            return (t < d / (float) 2 ? this.bounceIn(0.0F, c, t * (float) 2, d) * 0.5F : this.bounceOut(0.0F, c, t * (float) 2 - d, d) * 0.5F + c / (float) 2) + b;
        }

        private Companion() {
        }
    }
}
