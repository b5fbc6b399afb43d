/*
 * Turns a curve name string into an Easing constant through an exact, case-sensitive string
 * switch. Each of the 31 constants has exactly one camelCase name, such as "quadInOut" for
 * QUADINOUT, and any other string falls back to LINEAR instead of failing.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

public final class EasingParser {
    public static Easing parse(String type) {
        // A null name is rejected with an exception here, before the switch, which would otherwise
        // throw when switching on a null string.
        Intrinsics.checkNotNullParameter(type, "type");
        switch (type) {
            case "bounceIn": return Easing.BOUNCEIN;
            case "sineInOut": return Easing.SINEINOUT;
            case "quadInOut": return Easing.QUADINOUT;
            case "backIn": return Easing.BACKIN;
            case "circIn": return Easing.CIRCIN;
            case "expoOut": return Easing.EXPOOUT;
            case "expoIn": return Easing.EXPOIN;
            case "quartOut": return Easing.QUARTOUT;
            case "quintInOut": return Easing.QUINTINOUT;
            case "bounceOut": return Easing.BOUNCEOUT;
            case "linear": return Easing.LINEAR;
            case "quintOut": return Easing.QUINTOUT;
            case "quadIn": return Easing.QUADIN;
            case "sineIn": return Easing.SINEIN;
            case "elasticOut": return Easing.ELASTICOUT;
            case "backOut": return Easing.BACKOUT;
            case "cubicOut": return Easing.CUBICOUT;
            case "expoInOut": return Easing.EXPOINOUT;
            case "quadOut": return Easing.QUADOUT;
            case "quartIn": return Easing.QUARTIN;
            case "quintIn": return Easing.QUINTIN;
            case "elasticIn": return Easing.ELASTICIN;
            case "circInOut": return Easing.CIRCINOUT;
            case "circOut": return Easing.CIRCOUT;
            case "cubicIn": return Easing.CUBICIN;
            case "quartInOut": return Easing.QUARTINOUT;
            case "backInOut": return Easing.BACKINOUT;
            case "cubicInOut": return Easing.CUBICINOUT;
            case "elasticInOut": return Easing.ELASTICINOUT;
            case "bounceInOut": return Easing.BOUNCEINOUT;
            case "sineOut": return Easing.SINEOUT;
            // Unknown names and names in another case, like "QuadIn" or "quad_in", quietly map to
            // the linear curve.
            default: return Easing.LINEAR;
        }
    }
}
