/*
 * One static, mutable, insertion-ordered map shared by all callers.
 */
package app.tropical;

import java.util.LinkedHashMap;

public abstract class ProviderRegistry {
    public static final LinkedHashMap registry = new LinkedHashMap();
}
