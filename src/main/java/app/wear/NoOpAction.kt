package app.wear

import app.layout.PlacementContext

class NoOpAction : (PlacementContext) -> Unit {
    override fun invoke(origin: PlacementContext) {
        Unit
    }

    /**
     * One shared instance. Invoking it leaves the context untouched.
     */
    companion object {
        val NO_OP: NoOpAction = NoOpAction()
    }
}
