/*
 * Interface that exposes a list of provider ids, which may be null.
 */
package auth;

import androidx.annotation.Nullable;

import java.util.List;

public interface HasProviderIds {
    @Nullable
    List<String> getProviderIds();
}
