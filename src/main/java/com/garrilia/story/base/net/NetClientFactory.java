/*
 * Supplies the Function0 that NetClient's lazy holder invokes to build its instance. invoke
 * delegates to createClient, which uses the marker constructor because the plain one is private.
 */
package com.garrilia.story.base.net;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NetClientFactory extends Lambda implements Function0 {

    public static final NetClientFactory INSTANCE = new NetClientFactory();

    public final NetClient createClient() {
        return new NetClient(null);
    }

    @Override
    public Object invoke() {
        return this.createClient();
    }

    NetClientFactory() {
        super(0);
    }
}
