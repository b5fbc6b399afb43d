/*
 * Static helpers that read a TextAnimation's transform animation and turn a time into transform
 * values. getProgress turns a time into progress, and the scale, rotation and translation helpers
 * map progress to a value, each running from the configured value to the neutral one (scale 1,
 * rotation and offset 0) in show mode and the other way otherwise.
 */
package story.presenter;

import com.garrilia.story.bean.TextAnimation;
import com.garrilia.story.bean.TransformData;

public final class TextAnimationKt {
    /**
     * The time range list holds the start at index 0 and the end at index 1.
     */
    public static final float getStartTime(TextAnimation $this$startTime) {
        return $this$startTime.getTransformAnimation().getTimeRange().get(0);
    }

    public static final float getEndTime(TextAnimation $this$endTime) {
        return $this$endTime.getTransformAnimation().getTimeRange().get(1);
    }

    /**
     * Both ends are inclusive, so with a range of 1..3 the times 1 and 3 are active and 3.01 is
     * not; a NaN time compares as -1 against the start and so is never active.
     */
    public static final boolean isActiveAt(TextAnimation $this$isActiveAt, float time) {
        return ((time > getStartTime($this$isActiveAt) ? 1 : (time == getStartTime($this$isActiveAt) ? 0 : -1)) >= 0) && ((time > getEndTime($this$isActiveAt) ? 1 : (time == getEndTime($this$isActiveAt) ? 0 : -1)) <= 0);
    }

    public static final float getDuration(TextAnimation $this$duration) {
        return getEndTime($this$duration) - getStartTime($this$duration);
    }

    public static final boolean isFromEndMode(TextAnimation $this$isFromEndMode) {
        return "showFromEnd".equals($this$isFromEndMode.getTransformAnimation().getAnimationMode()) || "hideFromEnd".equals($this$isFromEndMode.getTransformAnimation().getAnimationMode());
    }

    /**
     * Only "showFromStart" and "showFromEnd" count as show; any other mode, including a null one,
     * makes the helpers below take the hide direction.
     */
    public static final boolean isShowMode(TextAnimation $this$isShowMode) {
        return "showFromStart".equals($this$isShowMode.getTransformAnimation().getAnimationMode()) || "showFromEnd".equals($this$isShowMode.getTransformAnimation().getAnimationMode());
    }

    /**
     * Progress is not clamped and divides by the element animation duration rather than the range
     * length: time 1.5, start 1 and duration 0.25 give 2.0, and a zero duration yields infinity or
     * NaN through float division.
     */
    public static final float getProgress(TextAnimation $this$progress, float time, float startTime) {
        return (time - startTime) / $this$progress.getTransformAnimation().getElementAnimationDuration();
    }

    public static final Easing getTimeTransition(TextAnimation $this$timeTransition) {
        return EasingParser.parse($this$timeTransition.getTransformAnimation().getTimeTransitionType());
    }

    /**
     * Show mode goes from scaleX at progress 0 to 1 at progress 1, and hide mode does the reverse;
     * with scaleX 2 and progress 0.25, show gives 1.75 and hide gives 1.25, and progress outside
     * 0..1 extrapolates.
     */
    public static final float scaleXAt(TextAnimation $this$scaleXAt, float progress) {
        TransformData it = $this$scaleXAt.getTransformAnimation().getTransformData();
        if (isShowMode($this$scaleXAt)) {
            return it.getScaleX() - (it.getScaleX() - 1) * progress;
        } else {
            return 1 + (it.getScaleX() - 1) * progress;
        }
    }

    public static final float scaleYAt(TextAnimation $this$scaleYAt, float progress) {
        TransformData it = $this$scaleYAt.getTransformAnimation().getTransformData();
        if (isShowMode($this$scaleYAt)) {
            return it.getScaleY() - (it.getScaleY() - 1) * progress;
        } else {
            return 1 + (it.getScaleY() - 1) * progress;
        }
    }

    /**
     * Show mode unwinds from the configured rotation to 0 and hide mode winds up from 0; a
     * rotation of 90 at progress 0.25 gives 67.5 in show mode and 22.5 in hide mode.
     */
    public static final float rotationAt(TextAnimation $this$rotationAt, float progress) {
        TransformData it = $this$rotationAt.getTransformAnimation().getTransformData();
        if (isShowMode($this$rotationAt)) {
            return it.getRotation() * (1 - progress);
        } else {
            return it.getRotation() * progress;
        }
    }

    /**
     * Translation follows the same show/hide rule as rotation, so an offset of 100 at progress 0.5
     * gives 50 either way; translationYAt below works the same way on the Y value.
     */
    public static final float translationXAt(TextAnimation $this$translationXAt, float progress) {
        TransformData it = $this$translationXAt.getTransformAnimation().getTransformData();
        if (isShowMode($this$translationXAt)) {
            return it.getTranslationX() * (1 - progress);
        } else {
            return it.getTranslationX() * progress;
        }
    }

    public static final float translationYAt(TextAnimation $this$translationYAt, float progress) {
        TransformData it = $this$translationYAt.getTransformAnimation().getTransformData();
        if (isShowMode($this$translationYAt)) {
            return it.getTranslationY() * (1 - progress);
        } else {
            return it.getTranslationY() * progress;
        }
    }
}
