/*
 * Lists 31 easing curves and evaluates them: one linear curve plus sine, cubic, quad, quart,
 * quint, expo, circ, back, elastic and bounce, each in In, Out and InOut forms. easeValue converts
 * a start/end pair into start/change form and forwards it to the Transitions.Companion function
 * named after the constant. interpolate is the normalized case with start 0, end 1 and duration 1.
 */
package com.garrilia.story.transition;

import com.soltevio.customvideofx.transform.Transitions;

import kotlin.NoWhenBranchMatchedException;

public enum TransitionEasing {
    Linear,
    SineIn,
    SineOut,
    SineInOut,
    CubicIn,
    CubicOut,
    CubicInOut,
    QuadIn,
    QuadOut,
    QuadInOut,
    QuartIn,
    QuartOut,
    QuartInOut,
    QuintIn,
    QuintOut,
    QuintInOut,
    ExpoIn,
    ExpoOut,
    ExpoInOut,
    CircIn,
    CircOut,
    CircInOut,
    BackIn,
    BackOut,
    BackInOut,
    ElasticIn,
    ElasticOut,
    ElasticInOut,
    BounceIn,
    BounceOut,
    BounceInOut;

    public final float interpolate(float time) {
        // Time is not clamped here; whatever the curve returns for a value outside 0..1 comes back
        // unchanged. Example: QuadIn.interpolate(0.5f) calls quadIn(0, 1, 0.5, 1).
        return this.easeValue(0.0F, 1.0F, time, 1.0F);
    }

    public final float easeValue(float start, float end, float time, float duration) {
        // The curve functions take a delta rather than an end value: start 10 and end 30 give
        // change 20, while start 1 and end 0 give change -1 for a descending ease.
        float change = end - start;
        // Each constant has its own case, forwarding the same four arguments to the curve of the
        // same name; a new constant must get a case here or it falls to default.
        switch (this) {
            case Linear:
                return Transitions.Companion.linear(start, change, time, duration);
            case SineIn:
                return Transitions.Companion.sineIn(start, change, time, duration);
            case SineOut:
                return Transitions.Companion.sineOut(start, change, time, duration);
            case SineInOut:
                return Transitions.Companion.sineInOut(start, change, time, duration);
            case CubicIn:
                return Transitions.Companion.cubicIn(start, change, time, duration);
            case CubicOut:
                return Transitions.Companion.cubicOut(start, change, time, duration);
            case CubicInOut:
                return Transitions.Companion.cubicInOut(start, change, time, duration);
            case QuadIn:
                return Transitions.Companion.quadIn(start, change, time, duration);
            case QuadOut:
                return Transitions.Companion.quadOut(start, change, time, duration);
            case QuadInOut:
                return Transitions.Companion.quadInOut(start, change, time, duration);
            case QuartIn:
                return Transitions.Companion.quartIn(start, change, time, duration);
            case QuartOut:
                return Transitions.Companion.quartOut(start, change, time, duration);
            case QuartInOut:
                return Transitions.Companion.quartInOut(start, change, time, duration);
            case QuintIn:
                return Transitions.Companion.quintIn(start, change, time, duration);
            case QuintOut:
                return Transitions.Companion.quintOut(start, change, time, duration);
            case QuintInOut:
                return Transitions.Companion.quintInOut(start, change, time, duration);
            case ExpoIn:
                return Transitions.Companion.expoIn(start, change, time, duration);
            case ExpoOut:
                return Transitions.Companion.expoOut(start, change, time, duration);
            case ExpoInOut:
                return Transitions.Companion.expoInOut(start, change, time, duration);
            case CircIn:
                return Transitions.Companion.circIn(start, change, time, duration);
            case CircOut:
                return Transitions.Companion.circOut(start, change, time, duration);
            case CircInOut:
                return Transitions.Companion.circInOut(start, change, time, duration);
            case BackIn:
                return Transitions.Companion.backIn(start, change, time, duration);
            case BackOut:
                return Transitions.Companion.backOut(start, change, time, duration);
            case BackInOut:
                return Transitions.Companion.backInOut(start, change, time, duration);
            case ElasticIn:
                return Transitions.Companion.elasticIn(start, change, time, duration);
            case ElasticOut:
                return Transitions.Companion.elasticOut(start, change, time, duration);
            case ElasticInOut:
                return Transitions.Companion.elasticInOut(start, change, time, duration);
            case BounceIn:
                return Transitions.Companion.bounceIn(start, change, time, duration);
            case BounceOut:
                return Transitions.Companion.bounceOut(start, change, time, duration);
            case BounceInOut:
                return Transitions.Companion.bounceInOut(start, change, time, duration);
            // Unreachable while every constant has a case; it throws the exception a Kotlin when
            // without a matching branch would throw, rather than returning a value.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
