/*
 * Pairs one EglCore with at most one EGL surface and forwards context calls to the core for that
 * surface. initialize must run first: createSurface and release throw an uninitialized-property
 * exception before it, while makeCurrent, swapBuffers, setPresentationTime and releaseSurface do
 * nothing whenever no surface exists. createSurface picks a window surface for a non-null target
 * or an offscreen one of the given size, and release frees only the core.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;

public final class EglWindow {
    private EglCore eglCore;
    private EGLSurface eglSurface;


    /**
     * 初始化
     */
    public final void initialize(EGLContext eGLContext, int flags) {
        EglCore eGLCore = new EglCore();
        this.eglCore = eGLCore;
        if (eGLCore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEGLCore");
            eGLCore = null;
        }
        eGLCore.initialize(eGLContext, flags);
    }

    /**
     * Bit 2 of mask replaces w with -1 and bit 4 replaces h with -1 before delegating, and marker
     * is ignored; mask 6 with w 720 and h 1280 calls createSurface(obj, -1, -1).
     */
    public static void createSurface(EglWindow window, Object obj, int w, int h, int mask, Object marker) {
        if ((mask & 2) != 0) {
            w = -1;
        }
        if ((mask & 4) != 0) {
            h = -1;
        }
        window.createSurface(obj, w, h);
    }

    /**
     * 创建Surface
     */
    public final void createSurface(Object surface, int width, int height) {
        EGLSurface newSurface;
        EglCore eGLCore = null;
        // A non-null target gets a window surface and width and height are ignored; null gets an
        // offscreen surface of width by height.
        if (surface != null) {
            EglCore current = this.eglCore;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mEGLCore");
            } else {
                eGLCore = current;
            }
            newSurface = eGLCore.createWindowSurface(surface);
        } else {
            EglCore current = this.eglCore;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mEGLCore");
            } else {
                eGLCore = current;
            }
            newSurface = eGLCore.createOffscreenSurface(width, height);
        }
        // Overwrites any earlier surface reference; only the latest one is reached by
        // releaseSurface.
        this.eglSurface = newSurface;
    }

    /**
     * 绑定surface并且设置当前context
     */
    public final void makeCurrent() {
        if (this.eglSurface != null) {
            EglCore eGLCore = this.eglCore;
            if (eGLCore == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mEGLCore");
                eGLCore = null;
            }
            EGLSurface eGLSurface = this.eglSurface;
            Intrinsics.checkNotNull(eGLSurface);
            eGLCore.makeCurrent(eGLSurface);
        }
    }

    /**
     * 交换buffer
     */
    public final void swapBuffers() {
        if (this.eglSurface != null) {
            EglCore eGLCore = this.eglCore;
            if (eGLCore == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mEGLCore");
                eGLCore = null;
            }
            EGLSurface eGLSurface = this.eglSurface;
            Intrinsics.checkNotNull(eGLSurface);
            eGLCore.swapBuffers(eGLSurface);
        }
    }

    /**
     * 设置显示时间
     */
    public final void setPresentationTime(long pts) {
        if (this.eglSurface != null) {
            EglCore eGLCore = this.eglCore;
            if (eGLCore == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mEGLCore");
                eGLCore = null;
            }
            EGLSurface eGLSurface = this.eglSurface;
            Intrinsics.checkNotNull(eGLSurface);
            // pts is multiplied by 1000 before being passed on, so 33,333 becomes 33,333,000.
            eGLCore.setPresentationTime(eGLSurface, pts * 1000);
        }
    }

    /**
     * 释放Surface
     */
    public final void releaseSurface() {
        if (this.eglSurface != null) {
            EglCore eGLCore = this.eglCore;
            if (eGLCore == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mEGLCore");
                eGLCore = null;
            }
            EGLSurface eGLSurface = this.eglSurface;
            Intrinsics.checkNotNull(eGLSurface);
            eGLCore.releaseSurface(eGLSurface);
            // Cleared so the surface-guarded methods become no-ops until createSurface runs again.
            this.eglSurface = null;
        }
    }

    /**
     * 释放eglcontext
     */
    public final void release() {
        // Leaves eglSurface alone; releasing the surface is the separate releaseSurface step.
        EglCore eGLCore = this.eglCore;
        if (eGLCore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEGLCore");
            eGLCore = null;
        }
        eGLCore.release();
    }
}
