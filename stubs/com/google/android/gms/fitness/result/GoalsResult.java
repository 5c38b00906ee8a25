// Stand-in for GoalsResult of Google Fit (play-services-fitness, not served): the user's current goals.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Goal;

import java.util.Collections;
import java.util.List;

public class GoalsResult implements Result {
    private final Status mStatus;
    private final List<Goal> mGoals;

    public GoalsResult(Status status, List<Goal> goals) {
        mStatus = status;
        mGoals = Collections.unmodifiableList(goals);
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public List<Goal> getGoals() {
        return mGoals;
    }
}
