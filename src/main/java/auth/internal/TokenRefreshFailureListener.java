/*
 * Reacts to a failed token refresh. Only exceptions of type c7.l_2 are logged and make the owning
 * TokenRefreshManager schedule another refresh; every other failure is ignored.
 */
package auth.internal;

import com.google.android.gms.tasks.OnFailureListener;

final class TokenRefreshFailureListener implements OnFailureListener {
    final TokenRefreshTask tokenTask;

    TokenRefreshFailureListener(TokenRefreshTask task) {
        this.tokenTask = task;
    }

    @Override
    public final void onFailure(Exception e) {
        if (e instanceof c7.l_2) {
            TokenRefreshManager.logger.info("Failure to refresh token; scheduling refresh after failure");
            this.tokenTask.owner.scheduleRefresh();
        }

    }
}
