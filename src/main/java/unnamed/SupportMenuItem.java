package unnamed;

import android.view.MenuItem;
import android.view.View;

/**
 * A {@link android.view.MenuItem} with action view and action provider support.
 */
public interface SupportMenuItem extends MenuItem {

    public SupportMenuItem setActionProvider(MenuActionProvider actionProvider);
    @Override
    public boolean expandActionView();
    @Override
    public View getActionView();
    @Override
    public boolean isActionViewExpanded();
    @Override
    public MenuItem setActionView(int resId);
    @Override
    public MenuItem setActionView(View view);
    @Override
    public void setShowAsAction(int actionEnum);
}
