package trade.hulk2.strategy;

import story.presenter.BaseUrlProvider;
import story.presenter.bzi;
import story.presenter.bzj;
import story.presenter.cal;
import story.presenter.cbu;
import story.presenter.cdj;
import story.presenter.ces;
import story.presenter.cet;
import story.presenter.coj;
import story.presenter.dqb;
import story.presenter.dqc;
import story.presenter.dqu;
import story.presenter.dri;
import story.presenter.drs;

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

    /**
     * A shared factory, so DefaultImpls can resolve the default relative path without a
     * caller-supplied URL.
     */
    ServiceFactory instance = ServiceFactory.instance;

    /**
     * The first argument is the request path relative to the service's base URL. When it is
     * omitted, DefaultImpls supplies StrategyUrl.relativeUrl.
     */
    @dri
    public abstract Object fetchStrategy(@drs String str, @dqu RequestBody requestBody, cbu<? super dqb<ResponseBody>> continuation);

    public static final class ServiceFactory {
        static final ServiceFactory instance = new ServiceFactory();

        private ServiceFactory() {
        }

        /**
         * Builds a new OkHttp client with a logging interceptor on every call. The base URL always
         * ends with "/", as produced by createStrategyUrl.
         */
        public final StrategyService createService() {
            coj httpLoggingInterceptor = new coj(null, 1, null);
            httpLoggingInterceptor.a(coj.a.BASIC);
            OkHttpClient build = new OkHttpClient.Builder().addInterceptor((Interceptor) httpLoggingInterceptor).build();
            StrategyService server = (StrategyService) new dqc.a().a(provideStrategyUrl().getBaseUrl()).a(build).a().a(StrategyService.class);
            ces.b(server, "Builder()\n              …ategyService::class.java)");
            return server;
        }

        public static final StrategyUrl getStrategyUrl(ServiceFactory serviceFactory) {
            return serviceFactory.provideStrategyUrl();
        }

        private final StrategyUrl provideStrategyUrl() {
            return strategyUrlProvider.a();
        }

        private static final bzi<StrategyUrl> strategyUrlProvider = bzj.a((cdj) DefaultUrlProvider.instance);

        static final class DefaultUrlProvider extends cet implements cdj {
            public static final DefaultUrlProvider instance = new DefaultUrlProvider();

            @Override
            public Object invoke() {
                return createStrategyUrl();
            }

            public final StrategyUrl createStrategyUrl() {
                String provide = BaseUrlProvider.provide();
                ces.b(provide, "provide()");
                // HttpUrl.get throws IllegalArgumentException on a malformed URL, so a bad
                // configured value fails here.
                HttpUrl parse = HttpUrl.Companion.get(provide);
                String relativeUrl = cal.a((Iterable) parse.pathSegments(), (CharSequence) "/", null, null, 0, null, null, 62, null);
                return new StrategyUrl(parse.scheme() + "://" + parse.host() + "/", relativeUrl);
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
            if (!ces.a((Object) this.baseUrl, (Object) strategyUrl.baseUrl)) {
                return false;
            }
            if (!ces.a((Object) this.relativeUrl, (Object) strategyUrl.relativeUrl)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Covers the same two fields as equals, keeping hashing consistent with equality.
            return (this.baseUrl.hashCode() * 31) + this.relativeUrl.hashCode();
        }

        public String toString() {
            return "StrategyUrl(baseUrl=" + this.baseUrl + ", relativeUrl=" + this.relativeUrl + ')';
        }

        public StrategyUrl(String baseUrl, String relativeUrl) {
            ces.d(baseUrl, "baseUrl");
            ces.d(relativeUrl, "relativeUrl");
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
        public static Object fetchStrategy(StrategyService strategyService, String str, RequestBody requestBody, cbu continuation, int i, Object obj) {
            if (obj == null) {
                // Bit 0 of the mask set means the caller omitted the path, so the configured
                // relative path is used. A non-null last argument is rejected below.
                if ((i & 1) != 0) {
                    str = ServiceFactory.getStrategyUrl(StrategyService.instance).getRelativeUrl();
                }
                return strategyService.fetchStrategy(str, requestBody, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchStrategy");
        }
    }
}
