/*
 * Converts any BaseKeyFrameCurve into a JSON object with exactly one member, whose key names the
 * concrete curve type and whose value is the curve's own Gson tree. KeyFrameCurveJsonDeserializer
 * reads only the key back to pick the class and ignores the value, so the key is what survives a
 * round trip. A chain of instanceof tests maps each known subclass to its key, with linear as the
 * catch-all.
 */
package com.garrilia.story.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import story.presenter.GsonProvider2;

public final class KeyFrameCurveJsonSerializer implements JsonSerializer<BaseKeyFrameCurve> {

    /**
     * The tree is built with this Gson rather than with the serialization context. It is fetched
     * from GsonProvider2 once, when the serializer is constructed.
     */
    private Gson gson = GsonProvider2.INSTANCE.getGson();
    @Override
    public JsonElement serialize(BaseKeyFrameCurve baseKeyFrameCurve, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject jsonObject = new JsonObject();
        // The tree is computed before the type is checked because every branch stores the same
        // value and only the key differs.
        JsonElement jsonTree = gson.toJsonTree(baseKeyFrameCurve);
        // Each key must match the one the deserializer tests for. A mismatch silently turns that
        // curve into linear when it is read back.
        if (baseKeyFrameCurve instanceof KeyFrameCurveSineIn) {
            jsonObject.add("sineIn", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveSineOut) {
            jsonObject.add("sineOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveSineInOut) {
            jsonObject.add("sineInOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveCubicIn) {
            jsonObject.add("cubicIn", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveCubicOut) {
            jsonObject.add("cubicOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveCubicInOut) {
            jsonObject.add("cubicInOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveQuadIn) {
            jsonObject.add("quadIn", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveQuadOut) {
            jsonObject.add("quadOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveQuadInOut) {
            jsonObject.add("quadInOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveQuartIn) {
            jsonObject.add("quartIn", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveQuartOut) {
            jsonObject.add("quartOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveQuartInOut) {
            jsonObject.add("quartInOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveQuintIn) {
            jsonObject.add("quintIn", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveQuintOut) {
            jsonObject.add("quintOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveQuintInOut) {
            jsonObject.add("quintInOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveExpoIn) {
            jsonObject.add("expoIn", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveExpoOut) {
            jsonObject.add("expoOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveExpoInOut) {
            jsonObject.add("expoInOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveCircIn) {
            jsonObject.add("circIn", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveCircOut) {
            jsonObject.add("circOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveCircInOut) {
            jsonObject.add("circInOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveBackInt) {
            jsonObject.add("backIn", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveBackOut) {
            jsonObject.add("backOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveBackInOut) {
            jsonObject.add("backInOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveElasticIn) {
            jsonObject.add("elasticIn", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveElasticOut) {
            jsonObject.add("elasticOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveElasticInOut) {
            jsonObject.add("elasticInOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveBounceIn) {
            jsonObject.add("bounceIn", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveBounceOut) {
            jsonObject.add("bounceOut", jsonTree);
        } else if (baseKeyFrameCurve instanceof KeyFrameCurveBounceInOut) {
            jsonObject.add("bounceInOut", jsonTree);
        } else {
            jsonObject.add("linear", jsonTree);
        }
        // For example, a KeyFrameCurveQuadOut whose tree is {} yields {"quadOut":{}}.
        return jsonObject;
    }


}
