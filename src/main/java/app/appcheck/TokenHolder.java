/*
 * Wraps a token string that must be non-empty together with an optional cache entry. fromResponse
 * builds a holder from an AppCheckToken and leaves the cache entry null.
 */
package app.appcheck;

import common.Checks;
import core.CacheEntry;
import token.AppCheckToken;

public final class TokenHolder {
    public final String token;

    public final CacheEntry cacheEntry;

    public TokenHolder(String token, CacheEntry cacheEntry) {
        Checks.checkNotEmpty(token);
        this.token = token;
        this.cacheEntry = cacheEntry;
    }

    public static TokenHolder fromResponse(AppCheckToken response) {
        Checks.checkNotNull(response);
        // The cast fails if the response's token field holds something other than a String.
        return new TokenHolder((String) response.token, null);
    }
}
