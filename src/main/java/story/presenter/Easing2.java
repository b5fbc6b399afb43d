/*
 * Maps elapsed time to a value between a start and an end for animations, with one stateless curve
 * shape per method. Each method divides t by d, shapes that fraction, scales it by ch and adds st,
 * so t = 0 usually gives st and t = d gives st + ch. Most in-out variants run the in curve over
 * the first half at doubled speed and the mirrored out curve over the second, each covering half
 * of ch. d must be nonzero, because float division by 0 gives infinity or NaN.
 */
package story.presenter;

/**
 * Easing functions. Each takes the start value, the total change,
 * the elapsed time and the duration.
 */
public final class Easing2 {
    public Easing2() {
    }

    public static final float easeOutSine(float st, float ch, float t, float d) {
        // This is a quarter turn: t from 0 to d sweeps the angle from 0 to pi/2, so sin rises from
        // 0 to 1.
        double _t = t / d * (2 * Math.PI * 0.25);
        return ch * (float) Math.sin(_t) + st;
    }

    public static final float easeInSine(float st, float ch, float t, float d) {
        double _t = t / d * (2 * Math.PI * 0.25);
        return -ch * (float) Math.cos(_t) + ch + st;
    }

    public static final float easeInOutSine(float st, float ch, float t, float d) {
        // This one uses half a turn: cos goes from 1 to -1, so -(ch/2)*(cos - 1) goes from 0 to
        // ch.
        double _t = t / d * (2 * Math.PI * 0.50);
        return -(ch / 2.0F) * ((float) Math.cos(_t) - 1.0F) + st;
    }

    public static final float easeInExpo(float st, float ch, float t, float d) {
        // 2^(10*(0-1)) is 1/1024 and not zero, so t = 0 is answered exactly with st.
        if (t == (float) 0) {
            return st;
        }
        double _t = t / d;
        return ch * (float) (Math.pow(2, 10 * (_t - 1))) + st;
    }

    public static final float easeOutExpo(float st, float ch, float t, float d) {
        // At t = d the formula would stop 1/1024 of ch short of the end, so the end value is
        // returned exactly.
        if (t == d) {
            return st + ch;
        }
        double _t = t / d;
        return ch * (-(float) (Math.pow(2, -10 * _t)) + 1) + st;
    }

    public static final float easeInOutExpo(float st, float ch, float t, float d) {
        if (t == (float) 0) {
            return st;
        }
        if (t == d) {
            return st + ch;
        }
        // _t runs from 0 to 2, and at _t = 1 both halves give ch/2, so the curve has no jump.
        float _t = t / (d / 2.0F);
        if (_t < 1) {
            float _1 = ch / 2.0F;
            float _2 = (float) (Math.pow(2, 10 * (_t - 1.0)));
            return _1 * _2 + st;
        } else {
            float _1 = ch / 2.0F;
            float _2 = 2.0F + (-(float) (Math.pow(2, -10.0 * (_t - 1))));
            return _1 * _2 + st;
        }
    }

    public static final float easeInCirc(float st, float ch, float t, float d) {
        float _t = t / d;
        // For t between 0 and d the root falls from 1 to 0; a t beyond d makes its argument
        // negative and the result NaN.
        return -ch * ((float) Math.sqrt(1 - _t * _t) - 1.0F) + st;
    }

    public static final float easeOutCirc(float st, float ch, float t, float d) {
        float _t = (t / d) - 1;
        return ch * (float) Math.sqrt(1 - _t * _t) + st;
    }

    public static final float easeInOutCirc(float st, float ch, float t, float d) {
        float _1 = ch / 2.0F;
        float _t = t / (d / 2.0F);
        float _2;
        if (_t < 1) {
            _2 = (float) Math.sqrt(1 - _t * _t) - 1.0F;
            return -_1 * _2 + st;
        } else {
            // The second half is shifted to run from -1 to 0. At t = d, _t becomes 0, so _2 = 2
            // and the result is st + ch.
            _t -= 2.0F;
            _2 = (float) Math.sqrt(1 - _t * _t) + 1.0F;
            return _1 * _2 + st;
        }
    }

    public static final float easeInElastic(float st, float ch, float t, float d) {
        if (t == (float) 0) {
            return st;
        }
        float _t = t / d;
        if (_t == 1.0F) {
            return st + ch;
        }

        // p is the oscillation period as a share of d, and s = p/4 shifts the phase by a quarter
        // period.
        float p = 0.3F * d;
        float s = p / 4.0F;

        _t -= 1.0F;
        return (float) (-(ch * Math.pow(2, 10.0 * _t) * Math.sin((_t * d - s)
                * (2 * Math.PI) / p)) + st);
    }

    public static final float easeOutElastic(float st, float ch, float t, float d) {
        if (t == (float) 0) {
            return st;
        }
        float _t = t / d;
        if (_t == 1.0F) {
            return st + ch;
        }

        float p = 0.3F * d;
        float s = p / 4.0F;

        double _1 = ch;
        double _2 = Math.pow(2, -10.0 * _t);
        double _3 = Math.sin((_t * d - s) * (2 * Math.PI) / p);
        return (float) (_1 + _2 * _1 * _3 + st);
    }

    public static final float easeInOutElastic(float st, float ch, float t, float d) {
        if (t == (float) 0) {
            return st;
        }
        float _t = t / (d / 2.0F);
        if (_t == 2.0F) {
            return st + ch;
        }

        float p = 0.45F * d;
        float s = p / 4.0F;

        double _1;
        if (_t < 1) {
            _1 = ch;
            _1 *= Math.pow(2, 10.0 * (_t -= 1));
            _1 *= Math.sin((_t * d - s) * (2 * Math.PI) / p);
            return (float) (-0.5 * _1 + st);
        } else {
            _1 = ch;
            double _2 = Math.pow(2, -10.0 * (_t -= 1));
            double _3 = Math.sin((_t * d - s) * (2 * Math.PI) / p);
            return (float) (_1 + (_2 * _1 * _3) * 0.5 + st);
        }
    }

    public static final float easeInBounce(float st, float ch, float t, float d) {
        // Plays the bounce backwards in time and flips it. At t = 0 the inner call sees d - t = d
        // and returns ch, so the result is st.
        return ch - easeOutBounce(0.0F, ch, d - t, d) + st;
    }

    public static final float easeInOutBounce(float st, float ch, float t, float d) {
        float _1;
        if (t < d / 2.0F) {
            _1 = easeInBounce(0.0F, ch, t * 2.0F, d);
            return _1 * 0.5F + st;
        } else {
            _1 = easeOutBounce(0.0F, ch, t * 2.0F - d, d) * 0.5F + ch * 0.5F;
            return _1 + st;
        }
    }

    public static final float easeOutBounce(float st, float ch, float t, float d) {
        float _t = t / d;
        // Four parabolic segments split at 1/2.75, 2/2.75 and 2.5/2.75
        float _2;
        // 7.5625 is 2.75 squared, so the first arc reaches 1 at _t = 1/2.75. Example for _t = 0.5,
        // which falls on the second arc: 0.5 - 0.54545456 = -0.04545456, squared and times 7.5625
        // that is 0.015625, and adding 0.75 gives 0.765625.
        if (_t < 0.36363637F) {
            _2 = _t * _t * 7.5625F + 0.0F;
        } else if (_t < 0.72727275F) {
            // Each later arc dips at its centre to a higher floor (0.75, then 0.9375, then
            // 0.984375) and returns to 1 at both split points, so each bounce is smaller than the
            // one before.
            _t -= 0.54545456F;
            _2 = _t * _t * 7.5625F + 0.75F;
        } else if (_t < 0.90909094F) {
            _t -= 0.8181818F;
            _2 = _t * _t * 7.5625F + 0.9375F;
        } else {
            _t -= 0.95454544F;
            _2 = _t * _t * 7.5625F + 0.984375F;
        }

        _2 = ch * _2;
        return _2 + st;

    }

    public static final float easeLinear(float st, float ch, float t, float d) {
        return ch * (t / d) + st;
    }

    public static final float easeInCubic(float st, float ch, float t, float d) {
        float _t = t / d;
        return ch * (_t * _t * _t) + st;
    }

    public static final float easeOutCubic(float st, float ch, float t, float d) {
        float _t = t / d;
        --_t;
        return ch * (_t * _t * _t + 1.0F) + st;
    }

    public static final float easeInOutCubic(float st, float ch, float t, float d) {
        float _1 = ch / 2.0F;
        float _t = t / (d / 2.0F);
        float _2;

        if (_t < 1) {
            _2 = _t * _t * _t;
        } else {
            // At t = d, _t becomes 0 and _2 = 2, so the half change doubles to the full ch.
            _t -= 2;
            _2 = 2.0F + _t * _t * _t;
        }
        return _1 * _2 + st;
    }

    public static final float easeInQuad(float st, float ch, float t, float d) {
        float _t = t / d;
        return ch * (_t * _t) + st;
    }

    public static final float easeOutQuad(float st, float ch, float t, float d) {
        float _t = t / d;
        // This equals ch*(2*_t - _t^2), so t = d/2 gives 0.75*ch.
        return -ch * (_t * (_t - 2.0F)) + st;
    }

    public static final float easeInOutQuad(float st, float ch, float t, float d) {
        float _1 = ch / 2.0F;
        float _t = t / (d / 2.0F);
        float _2;
        if (_t < 1) {
            _2 = _t * _t;
        } else {
            _t -= 1;
            // _1 is negated here. Example at t = d: _t = 1, _2 = 1*(-1) - 1 = -2, and -(ch/2)*(-2)
            // = ch.
            _2 = _t * (_t - 2) - 1;
            _1 = -_1;
        }
        return _1 * _2 + st;
    }

    public static final float easeInQuart(float st, float ch, float t, float d) {
        float _t = t / d;
        return ch * (_t * _t * _t * _t) + st;
    }

    public static final float easeOutQuart(float st, float ch, float t, float d) {
        float _t = t / d;
        --_t;
        return -ch * (_t * _t * _t * _t - 1.0F) + st;
    }

    public static final float easeInOutQuart(float st, float ch, float t, float d) {
        float _1 = ch / 2.0F;
        float _t = t / (d / 2.0F);
        float _2;
        if (_t < 1) {
            _2 = _t * _t * _t * _t;
        } else {
            _t -= 2;
            _2 = _t * _t * _t * _t - 2;
            _1 = -_1;
        }
        return _1 * _2 + st;
    }

    public static final float easeInQuint(float st, float ch, float t, float d) {
        float _t = t / d;
        return ch * (_t * _t * _t * _t * _t) + st;
    }

    public static final float easeOutQuint(float st, float ch, float t, float d) {
        float _t = t / d;
        --_t;
        return ch * (_t * _t * _t * _t * _t + 1.0F) + st;
    }

    public static final float easeInOutQuint(float st, float ch, float t, float d) {
        float _1 = ch / 2.0F;
        float _t = t / (d / 2.0F);
        float _2;
        if (_t < 1) {
            _2 = _t * _t * _t * _t * _t;
        } else {
            _t -= 2;
            _2 = 2.0F + _t * _t * _t * _t * _t;
        }
        return _1 * _2 + st;
    }

    public static final float easeInBack(float st, float ch, float t, float d) {
        float s = 1.70158F;
        float _t = t / d;
        // Dips below st before rising. At t = d/2 it gives 0.25*(1.35079 - 1.70158) = -0.0877,
        // about 9% of ch under the start, while t = d gives exactly ch.
        return ch * (_t * _t * ((s + 1.0F) * _t - s)) + st;
    }

    public static final float easeOutBack(float st, float ch, float t, float d) {
        float s = 1.70158F;
        float _t = t / d - 1;
        return ch * (_t * _t * ((s + 1.0F) * _t + s) + 1.0F) + st;
    }

    public static final float easeInOutBack(float st, float ch, float t, float d) {
        // Overshoot 1.70158 scaled by 1.525
        float _1 = ch / 2.0F;
        float _t = t / (d / 2.0F);
        float _2;
        if (_t < 1) {
            // 3.5949094 is that scaled overshoot, 2.5949094, plus 1.
            _2 = _t * _t * (3.5949094F * _t - 2.5949094F);
        } else {
            _t -= 2;
            _2 = (_t * _t * (3.5949094F * _t + 2.5949094F) + 2);
        }
        return _1 * _2 + st;
    }
}
