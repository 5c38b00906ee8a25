/*
 * Resumes RouteConditions.isDataEmpty: g puts the value in result, sets label's sign bit, and
 * calls the method again with null and this continuation.
 */
package app.flow2;

public final class ProcessContinuation extends G7.c_2 {
    public final RouteConditions source;
    public int label;
    public Object result;

    public ProcessContinuation(RouteConditions source, E7.d_2 completion) {
        super(completion);
        this.source = source;
    }

    @Override
    public final Object g(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.source.isDataEmpty(null, this);
    }
}
