// Stand-in for the maker's method-hook framework ("support", not served): a hook around one
// method; intercept may set a result before the call, onResponse sees the result after it.
package support;

import android.os.Bundle;

public abstract class Interceptor {

    public static class Chain {
        private final Object[] args;
        private final Bundle extras = new Bundle();
        private Object result;
        private boolean resultSet;

        public Chain(Object[] args) {
            this.args = args;
        }

        public Object[] getArgs() {
            return args;
        }

        public Bundle getExtras() {
            return extras;
        }

        public Object getResult() {
            return result;
        }

        /** A result set in intercept replaces the call. */
        public void setResult(Object result) {
            this.result = result;
            this.resultSet = true;
        }

        public boolean hasResult() {
            return resultSet;
        }
    }

    public abstract void intercept(Chain chain) throws Throwable;

    public abstract void onResponse(Chain chain) throws Throwable;
}
