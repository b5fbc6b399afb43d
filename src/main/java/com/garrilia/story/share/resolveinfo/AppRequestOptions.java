package com.garrilia.story.share.resolveinfo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.g;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.n;

import story.presenter.qe;
import story.presenter.to;
import story.presenter.vj;
import story.presenter.vq;

/**
 * Typed subclass whose library overrides (the a..o methods) forward to named setters. Each setter
 * calls the super method and casts the result to AppRequestOptions. If the inherited method
 * returned any other type, the cast would throw ClassCastException.
 */
@SuppressWarnings("CheckResult")
public final class AppRequestOptions extends vq implements Cloneable {

    // Library overrides, each forwarding to the typed method of this class.
    @Override
    public vj a(float sizeMultiplier) {
        return setSizeMultiplier(sizeMultiplier);
    }

    @Override
    public vj a(int resId) {
        return setPlaceholder(resId);
    }

    @Override
    public vj a(Drawable drawable) {
        return setPlaceholder(drawable);
    }

    @Override
    public vj a(g priority) {
        return setPriority(priority);
    }

    @Override
    public vj a(com.bumptech.glide.load.b format) {
        return setFormat(format);
    }

    @Override
    public vj a(com.bumptech.glide.load.g strategy) {
        return setDownsample(strategy);
    }

    /**
     * The raw signature drops the generic link, so nothing checks that value matches the option's
     * type. Callers must pair them correctly.
     */
    @Override
    public vj a(i option, Object value) {
        return setOption(option, value);
    }

    @Override
    public vj a(n transformation) {
        return setTransform(transformation);
    }

    @Override
    public vj a(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public vj a(Class resourceClass, n transformation) {
        return setTransform(resourceClass, transformation);
    }

    @Override
    public vj a(qe key) {
        return setSignature(key);
    }

    @Override
    public vj a(to theme) {
        return setTheme(theme);
    }

    @Override
    public vj a(boolean skipMemoryCache) {
        return setSkipMemoryCache(skipMemoryCache);
    }

    @Override
    public vj a(n[] transformations) {
        return setTransforms(transformations);
    }

    @Override
    public vj b(int resId) {
        return setError(resId);
    }

    @Override
    public vj b(Drawable drawable) {
        return setError(drawable);
    }

    @Override
    public vj b(vj options) {
        return setApply(options);
    }

    @Override
    public vj b(boolean useAnimationPool) {
        return setUseAnimationPool(useAnimationPool);
    }

    @Override
    public vj c(int width, int height) {
        return setOverride(width, height);
    }

    /**
     * Routes to cloneOptions, which copies through super.d() rather than Object.clone. No
     * CloneNotSupportedException is raised here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    @Override
    public vj d() {
        return cloneOptions();
    }

    @Override
    public vj g() {
        return setCenterCrop();
    }

    @Override
    public vj h() {
        return setFitCenter();
    }

    @Override
    public vj i() {
        return setCenterInside();
    }

    @Override
    public vj j() {
        return setOptionalCenterCrop();
    }

    @Override
    public vj k() {
        return setOptionalCenterInside();
    }

    @Override
    public vj l() {
        return setOptionalFitCenter();
    }

    @Override
    public vj m() {
        return dontAnimate();
    }

    @Override
    public vj n() {
        return setDontTransform();
    }

    @Override
    public vj o() {
        return setLock();
    }

    /**
     * Every setter below must call super, not this. A this-call would dispatch to the override
     * above, which calls the setter again and recurses without end.
     */
    public AppRequestOptions setSizeMultiplier(float sizeMultiplier) {
        return (AppRequestOptions) super.a(sizeMultiplier);
    }

    public AppRequestOptions setSkipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestOptions) super.a(skipMemoryCache);
    }

    public AppRequestOptions setSignature(qe key) {
        return (AppRequestOptions) super.a(key);
    }

    public AppRequestOptions setPriority(g priority) {
        return (AppRequestOptions) super.a(priority);
    }

    public AppRequestOptions setPlaceholder(Drawable resId) {
        return (AppRequestOptions) super.a(resId);
    }

    public AppRequestOptions setPlaceholder(int resId) {
        return (AppRequestOptions) super.a(resId);
    }

    public AppRequestOptions setError(Drawable drawable) {
        return (AppRequestOptions) super.b(drawable);
    }

    public AppRequestOptions setError(int resId) {
        return (AppRequestOptions) super.b(resId);
    }

    public AppRequestOptions setUseAnimationPool(boolean useAnimationPool) {
        return (AppRequestOptions) super.b(useAnimationPool);
    }

    public AppRequestOptions setOverride(int width, int height) {
        return (AppRequestOptions) super.c(width, height);
    }

    public AppRequestOptions setDownsample(com.bumptech.glide.load.g strategy) {
        return (AppRequestOptions) super.a(strategy);
    }

    /**
     * Shared by clone() and d(), so both copy paths yield AppRequestOptions.
     */
    @SuppressWarnings("unchecked")
    public AppRequestOptions cloneOptions() {
        return (AppRequestOptions) super.d();
    }

    /**
     * The type parameter Y ties value to the option's type for typed callers.
     */
    public <Y> AppRequestOptions setOption(
            i<Y> option, Y value) {
        return (AppRequestOptions) super.a(option, value);
    }

    public AppRequestOptions setResourceClass(Class<?> resourceClass) {
        return (AppRequestOptions) super.a(resourceClass);
    }

    public AppRequestOptions setFormat(
            com.bumptech.glide.load.b format) {
        return (AppRequestOptions) super.a(format);
    }

    public AppRequestOptions setTheme(to theme) {
        return (AppRequestOptions) super.a(theme);
    }

    public AppRequestOptions setCenterCrop() {
        return (AppRequestOptions) super.g();
    }

    public AppRequestOptions setFitCenter() {
        return (AppRequestOptions) super.h();
    }

    public AppRequestOptions setCenterInside() {
        return (AppRequestOptions) super.i();
    }

    public AppRequestOptions setOptionalCenterCrop() {
        return (AppRequestOptions) super.j();
    }

    public AppRequestOptions setOptionalCenterInside() {
        return (AppRequestOptions) super.k();
    }

    @SuppressWarnings("deprecation")
    public AppRequestOptions setOptionalFitCenter() {
        return (AppRequestOptions) super.l();
    }

    public AppRequestOptions setTransform(n<Bitmap> transformation) {
        return (AppRequestOptions) super.a(transformation);
    }

    @SafeVarargs
    public final AppRequestOptions setTransforms(
            n<Bitmap>... transformations) {
        return (AppRequestOptions) super.a(transformations);
    }

    public <Y> AppRequestOptions setTransform(
            Class<Y> resourceClass,
            n<Y> transformation) {
        return (AppRequestOptions) super.a(resourceClass, transformation);
    }

    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.m();
    }

    /**
     * Also the target of b(vj) above. Options here are folded in through super.b.
     */
    public AppRequestOptions setApply(vj<?> requestBuilder) {
        return (AppRequestOptions) super.b(requestBuilder);
    }

    public AppRequestOptions setDontTransform() {
        return (AppRequestOptions) super.n();
    }

    public AppRequestOptions setLock() {
        return (AppRequestOptions) super.o();
    }
}
