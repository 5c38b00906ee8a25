/*
 * A one-method contract that turns a ResolveInput into a value of any type.
 */
package app.dimension;

import request.ResolveInput;

public interface ValueResolver {
    Object resolve(ResolveInput input);
}
