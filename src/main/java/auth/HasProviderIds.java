package auth;

import androidx.annotation.RecentlyNullable;

import java.util.List;

/**
 * The list may be null, so callers must check it before use.
 */
public interface HasProviderIds {
    @RecentlyNullable
    List<String> getProviderIds();
}
