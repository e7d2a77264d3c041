/*
 * Starts a token refresh for one named app. It resolves the FirebaseAuth instance by app name and,
 * only when auth.h() is non-null, calls getAccessToken(true). It then attaches a
 * TokenRefreshFailureListener that can reschedule the refresh through the owning manager.
 */
package auth.internal;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import auth.GetTokenResult;
import c7.FirebaseApp;

final class TokenRefreshTask implements Runnable {
    final TokenRefreshManager owner;
    private final String appName;

    TokenRefreshTask(TokenRefreshManager manager, String appName) {
        this.owner = manager;
        this.appName = Preconditions.checkNotEmpty(appName);
    }

    @Override
    public final void run() {
        FirebaseAuth auth = FirebaseAuth.getInstance(FirebaseApp.getInstance(this.appName));
        if (auth.h() != null) {
            Task<GetTokenResult> refreshTask = auth.getAccessToken(true);
            TokenRefreshManager.logger.info("Token refreshing started");
            refreshTask.addOnFailureListener(new TokenRefreshFailureListener(this));
        }
    }
}
