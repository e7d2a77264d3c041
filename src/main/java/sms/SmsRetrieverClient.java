/*
 * Abstract GoogleApi client for SMS retrieval, set up with no options and default settings;
 * subclasses supply startSmsRetriever.
 */
package sms;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

import smsapi.SmsRetrieverImpl;

import com.google.android.gms.tasks.Task;

public abstract class SmsRetrieverClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    private static final Api.ClientKey<SmsRetrieverImpl> CLIENT_KEY = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<SmsRetrieverImpl, Api.ApiOptions.NoOptions> CLIENT_BUILDER = new SmsRetrieverClientBuilder();
    /**
     * Bundles the builder and the key under the API name; GoogleApi uses the builder to create the
     * SmsRetrieverImpl client and the key to look it up.
     */
    private static final Api<Api.ApiOptions.NoOptions> API = new Api<>(
            "SmsRetriever.API", CLIENT_BUILDER, CLIENT_KEY);

    public SmsRetrieverClient(Context context) {
        super(context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    public abstract Task<Void> startSmsRetriever();
}
