package app.learn.listeners

/** A callback that does nothing. */
class NoOpAction : Function0<Unit> {
    override operator fun invoke() {
    }

    companion object {
        /**
         * The callback has no state, so one shared instance serves every caller.
         */
        @JvmField val INSTANCE = NoOpAction()
    }
}
