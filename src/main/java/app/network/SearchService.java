/*
 * Retrofit declaration of a suspending GET to site/search-results, resolved against the client's
 * base URL. The search text is sent as query parameter q, and the call returns the full response
 * with a list body.
 */
package app.network;

import coroutines.Continuation;
import retrofit.Response;
import retrofit.http.GET;
import retrofit.http.Query;

import java.util.List;

public interface SearchService {
    @GET("site/search-results")
    Object search(@Query("q") String query, Continuation<? super Response<List<Object>>> continuation);
}
