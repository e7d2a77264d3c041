/*
 * Exposes a list of provider ids through HasProviderIds, returning exactly the list it was given,
 * with no copy and no null check.
 */
package auth.internal;

import auth.HasProviderIds;

import java.util.List;

public final class ProviderIdList implements HasProviderIds {
    private final List<String> providerIds;

    public ProviderIdList(List<String> providerIds) {
        this.providerIds = providerIds;
    }

    @Override
    public final List<String> getProviderIds() {
        return this.providerIds;
    }
}
