package trade.hulk2.strategy;

import story.presenter.BaseUrlProvider;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 远程策略接口.
 *
 */
public interface StrategyService {

    ServiceFactory instance = ServiceFactory.instance;

    @POST
    public abstract Object fetchStrategy(@Url String path, @Body RequestBody requestBody, Continuation<? super Response<ResponseBody>> continuation);

    public static final class ServiceFactory {
        static final ServiceFactory instance = new ServiceFactory();

        private ServiceFactory() {
        }

        /**
         * Each call builds a new OkHttpClient and Retrofit instance; BASIC logging records request
         * and response lines without headers or bodies.
         */
        public final StrategyService createService() {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient build = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();
            StrategyService server = new Retrofit.Builder().baseUrl(provideStrategyUrl().getBaseUrl()).client(build).build().create(StrategyService.class);
            Intrinsics.checkNotNullExpressionValue(server, "Builder()\n              …ategyService::class.java)");
            return server;
        }

        public static final StrategyUrl getStrategyUrl(ServiceFactory serviceFactory) {
            return serviceFactory.provideStrategyUrl();
        }

        private final StrategyUrl provideStrategyUrl() {
            return strategyUrlProvider.getValue();
        }

        /**
         * Kotlin's default lazy is synchronized, so createStrategyUrl runs at most once per Lazy
         * instance.
         */
        private static Lazy<StrategyUrl> strategyUrlProvider = LazyKt.lazy((Function0) DefaultUrlProvider.instance);

        /** a new process reads the address anew */
        public static void reset() {
            // Replacing the Lazy discards any cached StrategyUrl; services already created keep
            // the base URL they were built with.
            strategyUrlProvider = LazyKt.lazy((Function0) DefaultUrlProvider.instance);
        }

        static final class DefaultUrlProvider extends Lambda implements Function0 {
            public static final DefaultUrlProvider instance = new DefaultUrlProvider();

            @Override
            public Object invoke() {
                return createStrategyUrl();
            }

            /**
             * With path segments v1 and fetch, relativeUrl becomes v1/fetch. HttpUrl.port always
             * returns a number, so a default HTTPS address still shows :443 in baseUrl, and
             * HttpUrl.get throws IllegalArgumentException on a string it cannot parse.
             */
            public final StrategyUrl createStrategyUrl() {
                String provide = BaseUrlProvider.provide();
                Intrinsics.checkNotNullExpressionValue(provide, "provide()");
                HttpUrl parse = HttpUrl.Companion.get(provide);
                String relativeUrl = android.text.TextUtils.join("/", parse.pathSegments());
                return new StrategyUrl(parse.scheme() + "://" + parse.host() + ":" + parse.port() + "/", relativeUrl);
            }

            DefaultUrlProvider() {
                super(0);
            }
        }
    }

    /**
     * 策略请求的 URL.
     *
     */
    public static final class StrategyUrl {
        private final String baseUrl;
        private final String relativeUrl;

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof StrategyUrl)) {
                return false;
            }
            StrategyUrl strategyUrl = (StrategyUrl) obj;
            if (!Intrinsics.areEqual(this.baseUrl, strategyUrl.baseUrl)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.relativeUrl, strategyUrl.relativeUrl)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Both fields are non-null by the constructor checks, so hashCode can call them
            // directly.
            return (this.baseUrl.hashCode() * 31) + this.relativeUrl.hashCode();
        }

        public String toString() {
            return "StrategyUrl(baseUrl=" + this.baseUrl + ", relativeUrl=" + this.relativeUrl + ')';
        }

        public StrategyUrl(String baseUrl, String relativeUrl) {
            Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
            Intrinsics.checkNotNullParameter(relativeUrl, "relativeUrl");
            this.baseUrl = baseUrl;
            this.relativeUrl = relativeUrl;
        }

        public final String getBaseUrl() {
            return this.baseUrl;
        }

        public final String getRelativeUrl() {
            return this.relativeUrl;
        }
    }

    final class DefaultImpls {
        /**
         * Bit 1 of mask means the caller omitted path, which is then replaced with the lazily
         * loaded relative URL; a non-null handler marks a super call, which is rejected.
         */
        public static Object fetchStrategy(StrategyService strategyService, String path, RequestBody requestBody, Continuation continuation, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 1) != 0) {
                    path = ServiceFactory.getStrategyUrl(StrategyService.instance).getRelativeUrl();
                }
                return strategyService.fetchStrategy(path, requestBody, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchStrategy");
        }
    }
}
