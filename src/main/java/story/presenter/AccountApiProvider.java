/*
 * Holds one process-wide AccountPartApi in an atomic reference. init stores it once and throws an
 * AssertionError if a value is already set, getApi returns it or throws an AssertionError when
 * unset, and reset clears it so init can run again.
 */
package story.presenter;

import java.util.concurrent.atomic.AtomicReference;

import org.n.account.parts.api.AccountPartApi;

public class AccountApiProvider {

    private static final AtomicReference<AccountPartApi> api = new AtomicReference<>();

    public static AccountPartApi getApi() {
        AccountPartApi ptr = api.get();
        if (ptr == null) {
            throw new AssertionError("AccountApiProvider.init() must be called before using");
        }
        return ptr;
    }

    public static void reset() {
        api.set(null);
    }

    public static void init(AccountPartApi ptr) {
        if (!api.compareAndSet(null, ptr)) {
            throw new AssertionError("Init twice");
        }
    }

}
