/*
 * Maps each easing curve constant to the static curve function of the same family in Easing2 and
 * exposes it as a normalized ease(t). ease clamps progress into the unit range and calls
 * computeEase with begin 0, end 1 and duration 1, so every curve is evaluated over a unit change
 * across a unit time span. The enum holds no state of its own.
 */
package story.presenter;

public enum Easing {
    LINEAR,
    SINEIN,
    SINEOUT,
    SINEINOUT,
    CUBICIN,
    CUBICOUT,
    CUBICINOUT,
    QUADIN,
    QUADOUT,
    QUADINOUT,
    QUARTIN,
    QUARTOUT,
    QUARTINOUT,
    QUINTIN,
    QUINTOUT,
    QUINTINOUT,
    EXPOIN,
    EXPOOUT,
    EXPOINOUT,
    CIRCIN,
    CIRCOUT,
    CIRCINOUT,
    BACKIN,
    BACKOUT,
    BACKINOUT,
    ELASTICIN,
    ELASTICOUT,
    ELASTICINOUT,
    BOUNCEIN,
    BOUNCEOUT,
    BOUNCEINOUT;

    /**
     * Takes progress t and clamps it first, so out-of-range input never reaches the curve
     * functions: 1.7 is evaluated as 1.0 and -0.2 as 0.0.
     */
    public final float ease(float t) {
        return computeEase(0.0f, 1.0f, clamp(t, 0.0f, 1.0f), 1.0f);
    }

    /**
     * Dispatches on this constant to the matching Easing2 function, passing the change (maxValue -
     * begin) rather than the end value; with the arguments from ease, the change is 1.
     */
    private float computeEase(float begin, float maxValue, float t, float duration) {
        float change = maxValue - begin;
        switch (this) {
            case LINEAR: return Easing2.easeLinear(begin, change, t, duration);
            case SINEIN: return Easing2.easeInSine(begin, change, t, duration);
            case SINEOUT: return Easing2.easeOutSine(begin, change, t, duration);
            case SINEINOUT: return Easing2.easeInOutSine(begin, change, t, duration);
            case CUBICIN: return Easing2.easeInCubic(begin, change, t, duration);
            case CUBICOUT: return Easing2.easeOutCubic(begin, change, t, duration);
            case CUBICINOUT: return Easing2.easeInOutCubic(begin, change, t, duration);
            case QUADIN: return Easing2.easeInQuad(begin, change, t, duration);
            case QUADOUT: return Easing2.easeOutQuad(begin, change, t, duration);
            case QUADINOUT: return Easing2.easeInOutQuad(begin, change, t, duration);
            case QUARTIN: return Easing2.easeInQuart(begin, change, t, duration);
            case QUARTOUT: return Easing2.easeOutQuart(begin, change, t, duration);
            case QUARTINOUT: return Easing2.easeInOutQuart(begin, change, t, duration);
            case QUINTIN: return Easing2.easeInQuint(begin, change, t, duration);
            case QUINTOUT: return Easing2.easeOutQuint(begin, change, t, duration);
            case QUINTINOUT: return Easing2.easeInOutQuint(begin, change, t, duration);
            case EXPOIN: return Easing2.easeInExpo(begin, change, t, duration);
            case EXPOOUT: return Easing2.easeOutExpo(begin, change, t, duration);
            case EXPOINOUT: return Easing2.easeInOutExpo(begin, change, t, duration);
            case CIRCIN: return Easing2.easeInCirc(begin, change, t, duration);
            case CIRCOUT: return Easing2.easeOutCirc(begin, change, t, duration);
            case CIRCINOUT: return Easing2.easeInOutCirc(begin, change, t, duration);
            case BACKIN: return Easing2.easeInBack(begin, change, t, duration);
            case BACKOUT: return Easing2.easeOutBack(begin, change, t, duration);
            case BACKINOUT: return Easing2.easeInOutBack(begin, change, t, duration);
            case ELASTICIN: return Easing2.easeInElastic(begin, change, t, duration);
            case ELASTICOUT: return Easing2.easeOutElastic(begin, change, t, duration);
            case ELASTICINOUT: return Easing2.easeInOutElastic(begin, change, t, duration);
            case BOUNCEIN: return Easing2.easeInBounce(begin, change, t, duration);
            case BOUNCEOUT: return Easing2.easeOutBounce(begin, change, t, duration);
            case BOUNCEINOUT: return Easing2.easeInOutBounce(begin, change, t, duration);
            // Every constant has its own case, so no current constant reaches this branch; it
            // gives the method a return on every path and falls back to the linear curve.
            default: return Easing2.easeLinear(begin, change, t, duration);
        }
    }

    /**
     * Returns max above the range and min below it. NaN fails both comparisons and is returned
     * unchanged, so ease(NaN) passes NaN on to the curve.
     */
    private float clamp(float v, float min, float max) {
        return v > max ? max : (v < min ? min : v);
    }
}
