package unnamed;

/**
 * Receives the number of items indexed so far.
 */
public interface IndexCallback {

    void onIndex(int numberOfIndexedItems);
}
