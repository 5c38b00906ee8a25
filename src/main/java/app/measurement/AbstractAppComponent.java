/*
 * Base for components built on a k0_2 owner. Each getter reads one field of the owner, cast from
 * A_3, passes it to a static check on k0_2 and returns it.
 */
package app.measurement;

public abstract class AbstractAppComponent extends P1.l {

    @Override
    public final void j() {
        final var diagnostics = ((k0_2) A_3).J;
        k0_2.i(diagnostics);
        // The overridden j() checks the J field with k0_2.i and only then calls that field's own
        // j().
        diagnostics.j();
    }

    public final z0_2 getConsentManager() {
        final var consentManager = ((k0_2) A_3).P;
        k0_2.d(consentManager);
        return consentManager;
    }

    public final FloatStateHolder getEventDispatcher() {
        final var eventDispatcher = ((k0_2) A_3).O;
        k0_2.d(eventDispatcher);
        return eventDispatcher;
    }

    public final h1_2 getDiagnostics() {
        final var diagnostics = ((k0_2) A_3).K;
        k0_2.d(diagnostics);
        return diagnostics;
    }

    public AbstractAppComponent(k0_2 owner) {
        super(owner);
    }
}
