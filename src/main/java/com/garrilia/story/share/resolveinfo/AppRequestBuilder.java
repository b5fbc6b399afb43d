/*
 * Gives Glide's RequestBuilder a chaining surface that keeps the static type
 * AppRequestBuilder<TranscodeType> at every step, so a caller can mix load, option and listener
 * calls without losing the subclass type. Each library override delegates to a public named
 * method, which calls the super implementation and casts the result, so both names for one action
 * behave the same. Builders come from the package-private constructor, which
 * AppRequestManager.asType calls with the manager's Glide and Context.
 */
package com.garrilia.story.share.resolveinfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;


/**
 * Typed request builder for TranscodeType. Library overrides forward to named setters that call
 * super and cast the result back to AppRequestBuilder<TranscodeType>. The cast holds only while
 * the inherited methods return this class; otherwise ClassCastException.
 */
@SuppressWarnings("CheckResult")
public class AppRequestBuilder<TranscodeType>
        extends RequestBuilder<TranscodeType>
        implements Cloneable {

    // Library overrides, each forwarding to the typed method of this class.
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // The library's clone chain ends in Object.clone, which keeps the runtime class, so the
        // copy is an AppRequestBuilder and the cast in cloneBuilder holds.
        return cloneBuilder();
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Uri uri) {
        return setLoad(uri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return setTransitionOptions(transitionOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Integer object) {
        return setLoad(object);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Object model) {
        // An AppResolveInfo model enters through this overload because it matches no narrower one;
        // Glide then picks the loader registered for AppResolveInfo, which produces the app icon.
        return setLoad(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String string) {
        return setLoad(string);
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestBuilder) {
        // Merges the given options into this builder's options, and settings present in the
        // argument take effect over ones already set here.
        return setApply(requestBuilder);
    }

    @Override
    public AppRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // listener replaces any listeners set earlier in the chain, while addListener below keeps
        // them and adds one more, so calling listener late discards listeners added before it.
        return setListener(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Glide accepts only values from 0 to 1 and throws IllegalArgumentException otherwise; for
        // example, 0.5 against a 200 by 200 target requests a 100 by 100 image.
        return setSizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(int resId) {
        return setPlaceholder(resId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(Drawable resId) {
        return setPlaceholder(resId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return setPriority(priority);
    }

    @Override
    public AppRequestBuilder<TranscodeType> format(DecodeFormat format) {
        return setFormat(format);
    }

    @Override
    public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return setDownsample(strategy);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // Option carries its value type Y, so the compiler rejects a value of the wrong type for
        // that option.
        return setOption(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return setTransform(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        // Sets the class that decoders must produce before the result is transcoded into
        // TranscodeType.
        return setResourceClass(resourceClass);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> transform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return setTransform(resourceClass, transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> signature(Key key) {
        // The key is mixed into the cache keys, so changing it makes results cached under the old
        // key miss.
        return setSignature(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> theme(Resources.Theme theme) {
        return setTheme(theme);
    }

    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return setSkipMemoryCache(skipMemoryCache);
    }

    @Override
    @SafeVarargs
    public final AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap>... transformations) {
        // @SafeVarargs is allowed only on methods that cannot be overridden, which is why this
        // override is final.
        return setTransforms(transformations);
    }

    @Override
    public AppRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return appendListener(listener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> error(int resId) {
        return setError(resId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> error(Drawable drawable) {
        return setError(drawable);
    }


    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        return setUseAnimationPool(useAnimationPool);
    }

    @Override
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        // Fixes the requested size in pixels instead of waiting for the target's measured size.
        return setOverride(width, height);
    }



    @Override
    public AppRequestBuilder<TranscodeType> centerCrop() {
        return setCenterCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> fitCenter() {
        return setFitCenter();
    }

    @Override
    public AppRequestBuilder<TranscodeType> centerInside() {
        return setCenterInside();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        // The optional variants apply the transform only where the decoded type has a matching
        // transformation and skip it otherwise, while the non-optional centerCrop above fails the
        // load for such a type.
        return setOptionalCenterCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return setOptionalCenterInside();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return setOptionalFitCenter();
    }

    @Override
    public AppRequestBuilder<TranscodeType> dontAnimate() {
        // Turns off the transition animation, such as a cross-fade, when the result is shown.
        return setDontAnimate();
    }

    /**
     * Package-private, so code outside this package cannot call it and obtains builders from a
     * request manager such as AppRequestManager.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager,
            Class<TranscodeType> transcodeClass,
            Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public AppRequestBuilder<TranscodeType> setSizeMultiplier(float sizeMultiplier) {
        // Every named setter must call super.X and not X: the override of X delegates back to the
        // setter, so an unqualified call would recurse until StackOverflowError.
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    public AppRequestBuilder<TranscodeType> setSkipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    public AppRequestBuilder<TranscodeType> setSignature(Key key) {
        return (AppRequestBuilder<TranscodeType>) super.signature(key);
    }

    public AppRequestBuilder<TranscodeType> setPriority(Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    public AppRequestBuilder<TranscodeType> setPlaceholder(Drawable resId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(resId);
    }

    public AppRequestBuilder<TranscodeType> setPlaceholder(int resId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(resId);
    }

    public AppRequestBuilder<TranscodeType> setError(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.error(drawable);
    }

    public AppRequestBuilder<TranscodeType> setError(int resId) {
        return (AppRequestBuilder<TranscodeType>) super.error(resId);
    }

    public AppRequestBuilder<TranscodeType> setUseAnimationPool(boolean useAnimationPool) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(useAnimationPool);
    }

    public AppRequestBuilder<TranscodeType> setOverride(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    public AppRequestBuilder<TranscodeType> setDownsample(DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    public <Y> AppRequestBuilder<TranscodeType> setOption(
            Option<Y> option, Y value) {
        // Same call as set, kept under a distinct name so the set override has a target that does
        // not loop back into itself.
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    public AppRequestBuilder<TranscodeType> setResourceClass(
            Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    public AppRequestBuilder<TranscodeType> setFormat(
            DecodeFormat format) {
        return (AppRequestBuilder<TranscodeType>) super.format(format);
    }

    public AppRequestBuilder<TranscodeType> setTheme(Resources.Theme theme) {
        return (AppRequestBuilder<TranscodeType>) super.theme(theme);
    }

    public AppRequestBuilder<TranscodeType> setCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.centerCrop();
    }

    public AppRequestBuilder<TranscodeType> setFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.fitCenter();
    }

    public AppRequestBuilder<TranscodeType> setCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.centerInside();
    }

    public AppRequestBuilder<TranscodeType> setOptionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    public AppRequestBuilder<TranscodeType> setOptionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @SuppressWarnings("deprecation")
    public AppRequestBuilder<TranscodeType> setOptionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    public AppRequestBuilder<TranscodeType> setTransform(
            Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    public AppRequestBuilder<TranscodeType> setTransforms(
            Transformation<Bitmap>... transformations) {
        // Several transformations passed here are applied together, in the order listed.
        return (AppRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    public <Y> AppRequestBuilder<TranscodeType> setTransform(
            Class<Y> resourceClass, Transformation<Y> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(resourceClass, transformation);
    }

    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> setDontAnimate() {
        return (AppRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    public AppRequestBuilder<TranscodeType> setApply(
            BaseRequestOptions<?> requestBuilder) {
        // Accepts a plain RequestOptions or an AppRequestOptions alike; only the settings are
        // merged in, so the builder stays an AppRequestBuilder whatever the argument's class.
        return (AppRequestBuilder<TranscodeType>) super.apply(requestBuilder);
    }

    /**
     * The bound TransitionOptions<?, ? super TranscodeType> lets transitions written for a supertype of the result
     * be reused.
     */
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> setTransitionOptions(
            TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    public AppRequestBuilder<TranscodeType> setListener(
            RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    public AppRequestBuilder<TranscodeType> appendListener(
            RequestListener<TranscodeType> listener) {
        // Unlike setListener above, earlier listeners stay registered and this one is added after
        // them.
        return (AppRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    public AppRequestBuilder<TranscodeType> setLoad(Object model) {
        // Each setLoad overload only records the model and returns this builder; no loading starts
        // until the builder is handed to a target, for example through into.
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    public AppRequestBuilder<TranscodeType> setLoad(String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    public AppRequestBuilder<TranscodeType> setLoad(Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    public AppRequestBuilder<TranscodeType> setLoad(Integer object) {
        return (AppRequestBuilder<TranscodeType>) super.load(object);
    }

    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> cloneBuilder() {
        // Same copy that clone returns; the separate name gives the clone override a target that
        // does not call itself.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

}
