/*
 * Holds a weakly referenced view and an optional context, and runs presenter work in a main-thread
 * coroutine scope. show and hide both cancel running jobs; hide also drops the view and context,
 * so view and getContext return null afterwards.
 */
package story.presenter

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Presenter base 基类实现
 */
abstract class BasePresenterImpl<V>(
    private var context: Context? = null
) : Presenter2<V> {
    
    private var viewRef: WeakReference<V>? = null
    
    private val scope = MainScope()
    
    override fun show() {
        // Only child jobs are cancelled, not the scope itself, so runOnUI and runOnIO can still
        // launch after show or hide.
        scope.coroutineContext.cancelChildren()
    }
    
    override fun hide() {
        scope.coroutineContext.cancelChildren()
        viewRef?.clear()
        viewRef = null
        context = null
    }
    
    override fun bind(view: V) {
        viewRef = WeakReference(view)
    }
    
    fun getContext() = context
    
    fun getScope() = scope
    
    open val view: V?
        get() = viewRef?.get()
    
    protected fun runOnUI(block: suspend CoroutineScope.() -> Unit) = scope.launch {
        block()
    }
    
    protected fun runOnIO(block: suspend CoroutineScope.() -> Unit) =
        scope.launch(Dispatchers.IO) {
            block()
        }
}
