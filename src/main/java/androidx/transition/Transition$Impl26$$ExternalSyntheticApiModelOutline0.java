/*
 * Static one-line helpers for Android ad services: they create request builders, cast plain
 * objects to the custom audience and measurement managers, and pass asynchronous calls through to
 * those managers. A typical path builds a request, takes a manager from m(Object) or m_6, then
 * hands both to one of the forwarding m overloads with an Executor and an OutcomeReceiver. No
 * method keeps state, so calls may come in any order. Builders come back unbuilt, and the caller
 * must still call build on them.
 */
package androidx.transition;

import android.adservices.customaudience.CustomAudience;
import android.adservices.customaudience.CustomAudienceManager;
import android.adservices.customaudience.FetchAndJoinCustomAudienceRequest;
import android.adservices.customaudience.JoinCustomAudienceRequest;
import android.adservices.customaudience.LeaveCustomAudienceRequest;
import android.adservices.customaudience.TrustedBiddingData;
import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.MeasurementManager;
import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.signals.UpdateSignalsRequest;
import android.adservices.topics.GetTopicsRequest;
import android.net.Uri;
import android.os.OutcomeReceiver;
import android.view.InputEvent;

import java.time.Instant;
import java.util.List;
import java.util.concurrent.Executor;

public final /* synthetic */ class Transition$Impl26$$ExternalSyntheticApiModelOutline0 {
    /**
     * Returns an empty builder. Its times can then be set through m(builder, instant) for
     * activation and m$1 for expiration.
     */
    public static /* synthetic */ CustomAudience.Builder m() {
        return new CustomAudience.Builder();
    }

    /**
     * Returns what the setter returns, so calls can be chained onto the builder.
     */
    public static /* synthetic */ CustomAudience.Builder m(CustomAudience.Builder builder, Instant instant) {
        return builder.setActivationTime(instant);
    }

    /**
     * A plain cast: an object of any other type throws ClassCastException, and null passes through
     * unchanged.
     */
    public static /* synthetic */ CustomAudienceManager m(Object obj) {
        return (CustomAudienceManager) obj;
    }

    /**
     * The Uri goes straight into the builder constructor; nothing is checked here.
     */
    public static /* synthetic */ FetchAndJoinCustomAudienceRequest.Builder m(Uri uri) {
        return new FetchAndJoinCustomAudienceRequest.Builder(uri);
    }

    public static /* synthetic */ JoinCustomAudienceRequest.Builder m_2() {
        return new JoinCustomAudienceRequest.Builder();
    }

    public static /* synthetic */ LeaveCustomAudienceRequest.Builder m_3() {
        return new LeaveCustomAudienceRequest.Builder();
    }

    public static /* synthetic */ TrustedBiddingData.Builder m_4() {
        return new TrustedBiddingData.Builder();
    }

    public static /* synthetic */ DeletionRequest.Builder m_5() {
        return new DeletionRequest.Builder();
    }

    /**
     * Same cast rule as m(Object): a wrong type throws ClassCastException, and null is returned as
     * null.
     */
    public static /* synthetic */ MeasurementManager m_6(Object obj) {
        return (MeasurementManager) obj;
    }

    public static /* synthetic */ WebSourceParams.Builder m_7(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    /**
     * Uses a raw List, so the compiler checks no element type. The elements are meant to be
     * WebSourceParams from m_7, and the Uri is passed as the second constructor argument.
     */
    public static /* synthetic */ WebSourceRegistrationRequest.Builder m(List list, Uri uri) {
        return new WebSourceRegistrationRequest.Builder(list, uri);
    }

    public static /* synthetic */ WebTriggerParams.Builder m_8(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }

    /**
     * Mirrors m(List, Uri) for triggers, with WebTriggerParams from m_8 expected in the raw list.
     */
    public static /* synthetic */ WebTriggerRegistrationRequest.Builder m_9(List list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }

    public static /* synthetic */ UpdateSignalsRequest.Builder m_10(Uri uri) {
        return new UpdateSignalsRequest.Builder(uri);
    }

    public static /* synthetic */ GetTopicsRequest.Builder m_11() {
        return new GetTopicsRequest.Builder();
    }

    /**
     * Gives the class token that matches the cast in m(Object), so both helpers refer to the same
     * manager type.
     */
    public static /* synthetic */ Class m_12() {
        return CustomAudienceManager.class;
    }

    public static /* synthetic */ void m_13() {}

    /**
     * Returns at once with no value. The outcome or error arrives later through the receiver, on
     * the given executor.
     */
    public static /* synthetic */ void m(CustomAudienceManager customAudienceManager,
            FetchAndJoinCustomAudienceRequest request, Executor executor, OutcomeReceiver receiver) {
        customAudienceManager.fetchAndJoinCustomAudience(request, executor, receiver);
    }

    public static /* synthetic */ void m(CustomAudienceManager customAudienceManager,
            LeaveCustomAudienceRequest request, Executor executor, OutcomeReceiver receiver) {
        customAudienceManager.leaveCustomAudience(request, executor, receiver);
    }

    /**
     * Asynchronous like the other forwarding overloads: deletion results come only through the
     * receiver.
     */
    public static /* synthetic */ void m(MeasurementManager measurementManager, DeletionRequest request,
            Executor executor, OutcomeReceiver receiver) {
        measurementManager.deleteRegistrations(request, executor, receiver);
    }

    public static /* synthetic */ void m(MeasurementManager measurementManager, WebSourceRegistrationRequest request,
            Executor executor, OutcomeReceiver receiver) {
        measurementManager.registerWebSource(request, executor, receiver);
    }

    public static /* synthetic */ void m(MeasurementManager measurementManager, WebTriggerRegistrationRequest request,
            Executor executor, OutcomeReceiver receiver) {
        measurementManager.registerWebTrigger(request, executor, receiver);
    }

    /**
     * The Uri and InputEvent go to registerSource unchanged. Any check on them happens in the
     * manager, not here.
     */
    public static /* synthetic */ void m(MeasurementManager measurementManager, Uri uri, InputEvent inputEvent,
            Executor executor, OutcomeReceiver receiver) {
        measurementManager.registerSource(uri, inputEvent, executor, receiver);
    }

    public static /* synthetic */ void m(MeasurementManager measurementManager, Executor executor,
            OutcomeReceiver receiver) {
        // The status value is delivered to the receiver on the executor, not returned.
        measurementManager.getMeasurementApiStatus(executor, receiver);
    }

    public static /* synthetic */ CustomAudience.Builder m$1(CustomAudience.Builder builder, Instant instant) {
        // Counterpart of m(builder, instant): it sets the expiration time instead of the
        // activation time on the same builder.
        return builder.setExpirationTime(instant);
    }

    public static /* synthetic */ Class m$1() {
        // Class token that pairs with the cast in m_6.
        return MeasurementManager.class;
    }

    public static /* synthetic */ void m$1_2() {}

    public static /* synthetic */ void m$2() {}

    public static /* synthetic */ void m$3() {}

    public static /* synthetic */ void m$4() {}

    public static /* synthetic */ void m$5() {}

    public static /* synthetic */ void m$6() {}
}
