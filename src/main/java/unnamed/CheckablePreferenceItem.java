package unnamed;

import android.content.Context;

/**
 * Row with a check box whose state is set at construction and then changed by toggleCheckable.
 */
public class CheckablePreferenceItem extends PreferenceItem {

	/**
	 * State of this CheckablePreferenceItem
	 */
	private boolean checked;

	public CheckablePreferenceItem(Context ctx, int id, int icon, int title, int summary, boolean checked) {
		super(ctx, id, icon, title, summary);
		this.checked = checked;
	}

	/**
	 * @return the checked
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * @param checked the checked to set
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
