package unnamed;

/**
 * Receives the index of the chosen main menu item.
 */
public interface IndexCallback {

    void onIndex(int index);
}
