package com.garrilia.story.share.resolveinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.g;
import com.bumptech.glide.i;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.k;
import com.bumptech.glide.load.n;

import story.presenter.qe;
import story.presenter.to;
import story.presenter.vj;
import story.presenter.vp;

/**
 * Typed request builder for TranscodeType. Library overrides forward to named setters that call
 * super and cast the result back to AppRequestBuilder<TranscodeType>. The cast holds only while
 * the inherited methods return this class; otherwise ClassCastException. Both a(vj) and b(vj) lead
 * to setApply.
 */
@SuppressWarnings("CheckResult")
public class AppRequestBuilder<TranscodeType>
        extends i
        implements Cloneable {

    // Library overrides, each forwarding to the typed method of this class.
    @Override
    public i a() {
        // The no-argument a() goes to cloneBuilder, which calls super.a(). It must stay a super
        // call, or this override and cloneBuilder would call each other forever.
        return cloneBuilder();
    }

    @Override
    public i a(Uri uri) {
        return setLoad(uri);
    }

    @Override
    public i a(k transitionOptions) {
        return setTransitionOptions(transitionOptions);
    }

    @Override
    public i a(Integer integer) {
        return setLoad(integer);
    }

    @Override
    public i a(Object model) {
        return setLoad(model);
    }

    @Override
    public i a(String string) {
        return setLoad(string);
    }

    @Override
    public i a(vj options) {
        return setApply(options);
    }

    @Override
    public i a(vp requestListener) {
        return setListener(requestListener);
    }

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
     * Raw form of setOption: the value is not checked against the option's type.
     */
    @Override
    public vj a(com.bumptech.glide.load.i option, Object value) {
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
    public i b(vp listener) {
        return appendListener(listener);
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
     * clone(), a() and d() all produce a copy through cloneBuilder, so each copy keeps this class
     * and its TranscodeType.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneBuilder();
    }

    @Override
    public vj d() {
        return cloneBuilder();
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
        return setDontAnimate();
    }

    /**
     * Package-private; AppRequestManager.asType creates these with its own inherited a and b
     * fields.
     */
    AppRequestBuilder(com.bumptech.glide.c glide, RequestManager requestManager,
            Class<TranscodeType> transcodeClass,
            Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * As with the options class, each setter here calls super. Calling this would reach the
     * forwarding override and loop.
     */
    public AppRequestBuilder<TranscodeType> setSizeMultiplier(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    public AppRequestBuilder<TranscodeType> setSkipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.a(skipMemoryCache);
    }

    public AppRequestBuilder<TranscodeType> setSignature(qe key) {
        return (AppRequestBuilder<TranscodeType>) super.a(key);
    }

    public AppRequestBuilder<TranscodeType> setPriority(g priority) {
        return (AppRequestBuilder<TranscodeType>) super.a(priority);
    }

    public AppRequestBuilder<TranscodeType> setPlaceholder(Drawable resId) {
        return (AppRequestBuilder<TranscodeType>) super.a(resId);
    }

    public AppRequestBuilder<TranscodeType> setPlaceholder(int resId) {
        return (AppRequestBuilder<TranscodeType>) super.a(resId);
    }

    public AppRequestBuilder<TranscodeType> setError(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.b(drawable);
    }

    public AppRequestBuilder<TranscodeType> setError(int resId) {
        return (AppRequestBuilder<TranscodeType>) super.b(resId);
    }

    public AppRequestBuilder<TranscodeType> setUseAnimationPool(boolean useAnimationPool) {
        return (AppRequestBuilder<TranscodeType>) super.b(useAnimationPool);
    }

    public AppRequestBuilder<TranscodeType> setOverride(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.c(width, height);
    }

    public AppRequestBuilder<TranscodeType> setDownsample(com.bumptech.glide.load.g strategy) {
        return (AppRequestBuilder<TranscodeType>) super.a(strategy);
    }

    public <Y> AppRequestBuilder<TranscodeType> setOption(
            com.bumptech.glide.load.i<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.a(option, value);
    }

    public AppRequestBuilder<TranscodeType> setResourceClass(
            Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.a(resourceClass);
    }

    public AppRequestBuilder<TranscodeType> setFormat(
            com.bumptech.glide.load.b format) {
        return (AppRequestBuilder<TranscodeType>) super.a(format);
    }

    public AppRequestBuilder<TranscodeType> setTheme(to theme) {
        return (AppRequestBuilder<TranscodeType>) super.a(theme);
    }

    public AppRequestBuilder<TranscodeType> setCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.g();
    }

    public AppRequestBuilder<TranscodeType> setFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.h();
    }

    public AppRequestBuilder<TranscodeType> setCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.i();
    }

    public AppRequestBuilder<TranscodeType> setOptionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.j();
    }

    public AppRequestBuilder<TranscodeType> setOptionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.k();
    }

    @SuppressWarnings("deprecation")
    public AppRequestBuilder<TranscodeType> setOptionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.l();
    }

    public AppRequestBuilder<TranscodeType> setTransform(
            n<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.a(transformation);
    }

    public AppRequestBuilder<TranscodeType> setTransforms(
            n<Bitmap>... transformations) {
        return (AppRequestBuilder<TranscodeType>) super.a(transformations);
    }

    public <Y> AppRequestBuilder<TranscodeType> setTransform(
            Class<Y> resourceClass, n<Y> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.a(resourceClass, transformation);
    }

    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> setDontAnimate() {
        return (AppRequestBuilder<TranscodeType>) super.m();
    }

    public AppRequestBuilder<TranscodeType> setApply(
            vj<?> requestBuilder) {
        return (AppRequestBuilder<TranscodeType>) super.a(requestBuilder);
    }

    /**
     * The bound k<?, ? super TranscodeType> lets transitions written for a supertype of the result
     * be reused.
     */
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> setTransitionOptions(
            k<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    public AppRequestBuilder<TranscodeType> setListener(
            vp<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    public AppRequestBuilder<TranscodeType> appendListener(
            vp<TranscodeType> listener) {
        return (AppRequestBuilder<TranscodeType>) super.b(listener);
    }

    /**
     * The setLoad overloads pick the inherited a(...) by static argument type. setLoad(Object)
     * with a String still calls a(Object).
     */
    public AppRequestBuilder<TranscodeType> setLoad(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.a(model);
    }

    public AppRequestBuilder<TranscodeType> setLoad(String string) {
        return (AppRequestBuilder<TranscodeType>) super.a(string);
    }

    public AppRequestBuilder<TranscodeType> setLoad(Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.a(uri);
    }

    public AppRequestBuilder<TranscodeType> setLoad(Integer object) {
        return (AppRequestBuilder<TranscodeType>) super.a(object);
    }

    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> cloneBuilder() {
        return (AppRequestBuilder<TranscodeType>) super.a();
    }

}
