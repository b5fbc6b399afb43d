/*
 * Rebuilds a BaseKeyFrameCurve subclass from the one-key JSON wrapper that
 * KeyFrameCurveJsonSerializer writes, choosing the class by which key is present.
 */
package com.garrilia.story.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public final class KeyFrameCurveJsonDeserializer implements JsonDeserializer<BaseKeyFrameCurve> {

    @Override
    public BaseKeyFrameCurve deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        JsonObject asJsonObject;
        // A null element yields a null curve, while an element that is not a JSON object makes
        // getAsJsonObject throw.
        if (jsonElement == null) {
            asJsonObject = null;
        } else {
            asJsonObject = jsonElement.getAsJsonObject();
        }
        if (asJsonObject == null) {
            return null;
        }
        // Keys are tested in a fixed order and the first one present wins, so
        // {"quadIn":{},"sineOut":{}} gives KeyFrameCurveSineOut. The value under the key is never
        // read, so every result is a new default instance. An object with none of the thirty keys
        // falls through to KeyFrameCurveLinear, and so does an empty object or one keyed linear.
        // The key backIn builds KeyFrameCurveBackInt. Keep these keys in step with the
        // serializer's, or stored curves will read back as linear.
        return asJsonObject.get("sineIn") != null ? new KeyFrameCurveSineIn() : asJsonObject.get("sineOut") != null ? new KeyFrameCurveSineOut() : asJsonObject.get("sineInOut") != null ? new KeyFrameCurveSineInOut() : asJsonObject.get("cubicIn") != null ? new KeyFrameCurveCubicIn() : asJsonObject.get("cubicOut") != null ? new KeyFrameCurveCubicOut() : asJsonObject.get("cubicInOut") != null ? new KeyFrameCurveCubicInOut() : asJsonObject.get("quadIn") != null ? new KeyFrameCurveQuadIn() : asJsonObject.get("quadOut") != null ? new KeyFrameCurveQuadOut() : asJsonObject.get("quadInOut") != null ? new KeyFrameCurveQuadInOut() : asJsonObject.get("quartIn") != null ? new KeyFrameCurveQuartIn() : asJsonObject.get("quartOut") != null ? new KeyFrameCurveQuartOut() : asJsonObject.get("quartInOut") != null ? new KeyFrameCurveQuartInOut() : asJsonObject.get("quintIn") != null ? new KeyFrameCurveQuintIn() : asJsonObject.get("quintOut") != null ? new KeyFrameCurveQuintOut() : asJsonObject.get("quintInOut") != null ? new KeyFrameCurveQuintInOut() : asJsonObject.get("expoIn") != null ? new KeyFrameCurveExpoIn() : asJsonObject.get("expoOut") != null ? new KeyFrameCurveExpoOut() : asJsonObject.get("expoInOut") != null ? new KeyFrameCurveExpoInOut() : asJsonObject.get("circIn") != null ? new KeyFrameCurveCircIn() : asJsonObject.get("circOut") != null ? new KeyFrameCurveCircOut() : asJsonObject.get("circInOut") != null ? new KeyFrameCurveCircInOut() : asJsonObject.get("backIn") != null ? new KeyFrameCurveBackInt() : asJsonObject.get("backOut") != null ? new KeyFrameCurveBackOut() : asJsonObject.get("backInOut") != null ? new KeyFrameCurveBackInOut() : asJsonObject.get("elasticIn") != null ? new KeyFrameCurveElasticIn() : asJsonObject.get("elasticOut") != null ? new KeyFrameCurveElasticOut() : asJsonObject.get("elasticInOut") != null ? new KeyFrameCurveElasticInOut() : asJsonObject.get("bounceIn") != null ? new KeyFrameCurveBounceIn() : asJsonObject.get("bounceOut") != null ? new KeyFrameCurveBounceOut() : asJsonObject.get("bounceInOut") != null ? new KeyFrameCurveBounceInOut() : new KeyFrameCurveLinear();
    }
}
