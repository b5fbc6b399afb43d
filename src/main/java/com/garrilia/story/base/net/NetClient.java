/*
 * Turns an API path and a JSON body into a Retrofit call on the NetApi2 service, which is built
 * once from RetrofitHelper's client. The single instance is created lazily through
 * NetClientFactory on the first Companion.getInstance call. requestMain joins the path onto the
 * main base URL, or onto the change-face base URL for one path, and requestAlternate uses the
 * stream base URL. Both drop one leading slash and add a slash only when the base lacks one, so
 * base B and path /x give B/x either way.
 */
package com.garrilia.story.base.net;

import story.presenter.AdIds;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import retrofit2.Call;
import kotlin.text.StringsKt;

public final class NetClient {

    public static final Companion Companion = new Companion(null);

    private final NetApi2 service;

    private NetClient() {

        Object busApi = RetrofitHelper.Companion.getInstance().getClient().create(NetApi2.class);
        Intrinsics.checkNotNullExpressionValue(busApi, "RetrofitHelper.instance.…e(NetService::class.java)");
        this.service = (NetApi2) busApi;
    }

    /**
     * NetClientFactory calls this public marker constructor, because the no-argument constructor
     * is private.
     */
    public NetClient(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public final Call<String> requestMain(String path, String json, boolean isEncrypted, boolean isPost) {
        String relativePath;
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(json, "json");
        if (StringsKt.startsWith(path, "/", false)) {
            relativePath = StringsKt.removeRange((CharSequence) path, 0, 1).toString();
        } else {
            relativePath = path;
        }
        String baseUrl = AdIds.getBaseUrl();

        // Change-face results are served from their own host
        if (Intrinsics.areEqual((Object) path, (Object) "/v2/camera/changeface/record/result")) {
            baseUrl = AdIds.getChangeFaceBaseUrl();
        }

        // With base B/ the relative path is appended directly; with base B a slash is inserted, so
        // api/x becomes B/api/x in both cases.
        String url = StringsKt.endsWith(baseUrl, "/", false) ? Intrinsics.stringPlus(baseUrl, (Object) relativePath) : baseUrl + "/" + relativePath;
        // isEncrypted and isPost are forwarded as given; this class does not read them.
        return this.service.fetch(url, json, isEncrypted, isPost);
    }

    public final Call<String> requestAlternate(String apio, String busApiForJson, boolean isEncrypted, boolean busTestObserver) {

        Intrinsics.checkNotNullParameter(apio, "path");
        Intrinsics.checkNotNullParameter(busApiForJson, "json");
        if (StringsKt.startsWith(apio, "/", false)) {
            apio = StringsKt.removeRange((CharSequence) apio, 0, 1).toString();
        }
        String baseUrl = AdIds.getStreamBaseUrl();
        return this.service.fetch(StringsKt.endsWith(baseUrl, "/", false) ? Intrinsics.stringPlus(baseUrl, (Object) apio) : baseUrl + "/" + apio, busApiForJson, isEncrypted, busTestObserver);
    }


    public static final Lazy getInstanceHolder() {
        return instanceHolder;
    }


    /**
     * The SYNCHRONIZED lazy runs the factory at most once, even under concurrent first calls, so
     * all callers share one NetClient and one service.
     */
    private static final Lazy<NetClient> instanceHolder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, (Function0) NetClientFactory.INSTANCE);

    public static final class Companion {

        public final NetClient getInstance() {
            return (NetClient) NetClient.getInstanceHolder().getValue();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
