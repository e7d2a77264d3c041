/*
 * Static entry point that returns an SmsRetrieverClient for the given context.
 */
package sms;

import android.content.Context;

import smsapi.SmsRetrieverClientFactory;

public final class SmsRetriever {
    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClientFactory(context);
    }
}
