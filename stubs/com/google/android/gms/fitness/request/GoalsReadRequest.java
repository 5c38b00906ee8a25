// Stand-in for GoalsReadRequest of Google Fit (play-services-fitness, not served): which goals a read returns, by
// data type.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoalsReadRequest {
    private final List<DataType> mDataTypes;

    private GoalsReadRequest(List<DataType> dataTypes) {
        mDataTypes = Collections.unmodifiableList(dataTypes);
    }

    public List<DataType> getDataTypes() {
        return mDataTypes;
    }

    public static class Builder {
        private final List<DataType> mDataTypes = new ArrayList<>();

        /**
         * A null data type is added to the list here and counts toward the non-empty check in
         * build. Google Fit's builder instead rejects a null data type by throwing a
         * NullPointerException.
         */
        public Builder addDataType(DataType dataType) {
            if (!mDataTypes.contains(dataType)) {
                mDataTypes.add(dataType);
            }
            return this;
        }

        public GoalsReadRequest build() {
            if (mDataTypes.isEmpty()) {
                throw new IllegalStateException("At least one data type should be specified.");
            }
            return new GoalsReadRequest(new ArrayList<>(mDataTypes));
        }
    }
}
