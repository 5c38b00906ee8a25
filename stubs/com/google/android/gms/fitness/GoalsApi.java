// Stand-in for GoalsApi of Google Fit (play-services-fitness, not served): reads of the user's current goals.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.request.GoalsReadRequest;
import com.google.android.gms.fitness.result.GoalsResult;

public interface GoalsApi {
    PendingResult<GoalsResult> readCurrentGoals(GoogleApiClient client, GoalsReadRequest request);
}
