/*
 * Carries a loading flag that the adapter sets around filter start and finish callbacks.
 */
package unnamed;

public abstract class LoadingCallback {
    boolean loading;
    public synchronized boolean isLoading(){
        return  loading;
    }

    abstract void onFilterStarted();

    abstract void onFilterFinished();


}
