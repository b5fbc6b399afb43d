/*
 * Supplies a new MainScope each time it is invoked, and serves as the initializer for a lazily
 * created shared scope.
 */
package story.presenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * 默认的协程域提供者
 */
internal object DefaultScopeSupplier : () -> CoroutineScope {
    override fun invoke(): CoroutineScope {
        return MainScope()
    }
}
