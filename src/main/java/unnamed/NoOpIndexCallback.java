package unnamed;

/**
 * Ignores every count, for callers that need a callback but no progress.
 */
public final class NoOpIndexCallback implements IndexCallback {

    @Override
    public void onIndex(final int index) {}
}
