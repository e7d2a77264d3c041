/*
 * Creates the SmsRetrieverImpl connection client for the SMS retriever API.
 */
package sms;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import smsapi.SmsRetrieverImpl;

import apiinternal.ConnectionCallbacks;
import apiinternal.ConnectionFailedListener;

import commoninternal.ClientSettings;

final class SmsRetrieverClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object object, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        // The options object must be NoOptions or null, or this cast throws ClassCastException.
        Api.ApiOptions.NoOptions noOptions = (Api.ApiOptions.NoOptions) object;
        // The context, looper, settings and both callbacks are passed straight to the client.
        return new SmsRetrieverImpl(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
