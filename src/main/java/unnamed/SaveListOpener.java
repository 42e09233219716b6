/*
 * Opens the saved-report list screen from the fragment on click. It then replaces the default
 * activity transition with the top-enter and bottom-exit animations, which must follow
 * startActivity to apply to that launch.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.reports.saves.ReportSaveList;

class SaveListOpener implements View.OnClickListener
{
	final ReportListFragment fragment;

	SaveListOpener(ReportListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		Intent lIntent = new Intent(this.fragment.getActivity(), ReportSaveList.class);
		this.fragment.startActivity(lIntent);
		this.fragment.getActivity().overridePendingTransition(R.anim.nav_top_enter_bottom, R.anim.nav_bottom_exit);
	}
}
