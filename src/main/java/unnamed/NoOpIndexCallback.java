package unnamed;

/**
 * Ignores every choice, for callers that need a callback but no host.
 */
public final class NoOpIndexCallback implements IndexCallback {

    @Override
    public void onIndex(final int index) {}
}
