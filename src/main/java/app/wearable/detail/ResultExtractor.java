/*
 * Converts an ApiResult into the value a task returns, choosing by kind. Kind 0 gives the
 * descriptor of a CapabilityResult, kind 1 a new RpcWrapper around an RpcResult, and kind 2 the
 * value of a StateCell.
 */
package app.wearable.detail;

import app.api.ApiResult;
import app.common.ResultConverter;

public final class ResultExtractor implements ResultConverter {
    public static final ResultExtractor INFO_EXTRACTOR = new ResultExtractor(0);
    public static final ResultExtractor WRAPPER_FACTORY = new ResultExtractor(1);
    public static final ResultExtractor DATA_EXTRACTOR = new ResultExtractor(2);
    public final int kind;

    @Override
    public Object apply(ApiResult result) {
        switch (kind) {
            case 0:
                return ((CapabilityResult) result).info;
            case 1:
                return new RpcWrapper((RpcResult) result);
            // Kind 2 and any other kind end up here. A result of the wrong class for its kind
            // throws ClassCastException.
            default:
                return ((StateCell) result).value;
        }
    }

    public ResultExtractor(int i) {
        kind = i;
    }
}
