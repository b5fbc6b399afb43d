/*
 * Gives Glide's RequestOptions the same typed chaining as AppRequestBuilder: each library override
 * returns AppRequestOptions by delegating to a named setter that calls super and casts.
 * AppRequestManager wraps every options object passed to its setRequestOptions in this class. Once
 * lock has been called, further setters on that instance throw, so shared locked options must be
 * cloned before being changed.
 */
package com.garrilia.story.share.resolveinfo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;



/**
 * Typed subclass whose library overrides forward to named setters. Each setter
 * calls the super method and casts the result to AppRequestOptions. If the inherited method
 * returned any other type, the cast would throw ClassCastException.
 */
@SuppressWarnings("CheckResult")
public final class AppRequestOptions extends RequestOptions implements Cloneable {

    // Library overrides, each forwarding to the typed method of this class.
    @Override
    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Same 0 to 1 range as on the builder; 1 keeps the full target size.
        return setSizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestOptions placeholder(int resId) {
        return setPlaceholder(resId);
    }

    @Override
    public AppRequestOptions placeholder(Drawable resId) {
        return setPlaceholder(resId);
    }

    @Override
    public AppRequestOptions priority(Priority priority) {
        return setPriority(priority);
    }

    @Override
    public AppRequestOptions format(DecodeFormat format) {
        return setFormat(format);
    }

    @Override
    public AppRequestOptions downsample(DownsampleStrategy strategy) {
        return setDownsample(strategy);
    }

    @Override
    public <Y> AppRequestOptions set(Option<Y> option, Y value) {
        // The generic Y ties the value's type to the option's type at compile time.
        return setOption(option, value);
    }

    @Override
    public AppRequestOptions transform(Transformation<Bitmap> transformation) {
        return setTransform(transformation);
    }

    @Override
    public AppRequestOptions decode(Class<?> resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public <Y> AppRequestOptions transform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return setTransform(resourceClass, transformation);
    }

    @Override
    public AppRequestOptions signature(Key key) {
        // Changing the key changes the cache keys built from these options, so earlier cached
        // results no longer match.
        return setSignature(key);
    }

    @Override
    public AppRequestOptions theme(Resources.Theme theme) {
        return setTheme(theme);
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        // true bypasses only the memory cache; the disk cache still applies.
        return setSkipMemoryCache(skipMemoryCache);
    }

    @Override
    @SafeVarargs
    public final AppRequestOptions transform(Transformation<Bitmap>... transformations) {
        // Final because @SafeVarargs is permitted only on methods that cannot be overridden.
        return setTransforms(transformations);
    }

    @Override
    public AppRequestOptions error(int resId) {
        return setError(resId);
    }

    @Override
    public AppRequestOptions error(Drawable drawable) {
        return setError(drawable);
    }

    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> requestBuilder) {
        // Delegates to setApply, which merges the argument's settings into this instance.
        return setApply(requestBuilder);
    }

    @Override
    public AppRequestOptions useAnimationPool(boolean useAnimationPool) {
        return setUseAnimationPool(useAnimationPool);
    }

    @Override
    public AppRequestOptions override(int width, int height) {
        return setOverride(width, height);
    }

    /**
     * Routes to cloneOptions, which copies through super.clone() rather than Object.clone. No
     * CloneNotSupportedException is raised here.
     */
    @Override
    public AppRequestOptions clone() {
        return cloneOptions();
    }


    @Override
    public AppRequestOptions centerCrop() {
        return setCenterCrop();
    }

    @Override
    public AppRequestOptions fitCenter() {
        return setFitCenter();
    }

    @Override
    public AppRequestOptions centerInside() {
        return setCenterInside();
    }

    @Override
    public AppRequestOptions optionalCenterCrop() {
        // Applies the transform only where the decoded type has a matching transformation,
        // skipping the rest where centerCrop would fail the load.
        return setOptionalCenterCrop();
    }

    @Override
    public AppRequestOptions optionalCenterInside() {
        return setOptionalCenterInside();
    }

    @Override
    public AppRequestOptions optionalFitCenter() {
        return setOptionalFitCenter();
    }


    @Override
    public AppRequestOptions dontTransform() {
        // Removes all transformations set so far; a later transform call can add new ones.
        return setDontTransform();
    }

    @Override
    public AppRequestOptions lock() {
        // After this call, any setter on the instance throws IllegalStateException, and clone
        // gives a copy that can still be changed.
        return setLock();
    }

    public AppRequestOptions setSizeMultiplier(float sizeMultiplier) {
        // Every setter calls super.X and not X, since X is overridden to delegate back here and an
        // unqualified call would recurse until StackOverflowError.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public AppRequestOptions setSkipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    public AppRequestOptions setSignature(Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    public AppRequestOptions setPriority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    public AppRequestOptions setPlaceholder(Drawable resId) {
        return (AppRequestOptions) super.placeholder(resId);
    }

    public AppRequestOptions setPlaceholder(int resId) {
        return (AppRequestOptions) super.placeholder(resId);
    }

    public AppRequestOptions setError(Drawable drawable) {
        return (AppRequestOptions) super.error(drawable);
    }

    public AppRequestOptions setError(int resId) {
        return (AppRequestOptions) super.error(resId);
    }

    public AppRequestOptions setUseAnimationPool(boolean useAnimationPool) {
        return (AppRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    public AppRequestOptions setOverride(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    public AppRequestOptions setDownsample(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    /**
     * Used by clone(), so the copy is an AppRequestOptions.
     */
    @SuppressWarnings("unchecked")
    public AppRequestOptions cloneOptions() {
        // The cast holds because Object.clone, at the end of the library's clone chain, keeps the
        // runtime class.
        return (AppRequestOptions) super.clone();
    }

    public <Y> AppRequestOptions setOption(
            Option<Y> option, Y value) {
        // The Option type parameter forces the value to match the option's declared type.
        return (AppRequestOptions) super.set(option, value);
    }

    public AppRequestOptions setResourceClass(Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    public AppRequestOptions setFormat(
            DecodeFormat format) {
        return (AppRequestOptions) super.format(format);
    }

    public AppRequestOptions setTheme(Resources.Theme theme) {
        return (AppRequestOptions) super.theme(theme);
    }

    public AppRequestOptions setCenterCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    public AppRequestOptions setFitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    public AppRequestOptions setCenterInside() {
        return (AppRequestOptions) super.centerInside();
    }

    public AppRequestOptions setOptionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    public AppRequestOptions setOptionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @SuppressWarnings("deprecation")
    public AppRequestOptions setOptionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    public AppRequestOptions setTransform(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    public final AppRequestOptions setTransforms(
            Transformation<Bitmap>... transformations) {
        // Transformations passed here are applied together in the order given.
        return (AppRequestOptions) super.transform(transformations);
    }

    public <Y> AppRequestOptions setTransform(
            Class<Y> resourceClass,
            Transformation<Y> transformation) {
        return (AppRequestOptions) super.transform(resourceClass, transformation);
    }

    public AppRequestOptions dontAnimate() {
        // Casts in place with no separate named setter, unlike the other chained methods in this
        // class.
        return (AppRequestOptions) super.dontAnimate();
    }

    /**
     * Also the target of apply above. Options here are folded in through super.apply.
     */
    public AppRequestOptions setApply(BaseRequestOptions<?> requestBuilder) {
        // For example, merging a plain RequestOptions with fitCenter and an error drawable leaves
        // this instance holding both settings, still typed as AppRequestOptions.
        return (AppRequestOptions) super.apply(requestBuilder);
    }

    public AppRequestOptions setDontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    public AppRequestOptions setLock() {
        return (AppRequestOptions) super.lock();
    }
}
