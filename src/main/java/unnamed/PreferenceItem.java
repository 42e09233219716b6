package unnamed;

import android.content.Context;

/**
 * One row of the settings list: its id, icon, title and summary resources (summary -1 = none).
 */
public class PreferenceItem {
	protected Context context;
	private int id;
	private int icon;
	private int title;
	private int summary;

	public PreferenceItem(Context ctx, int id, int icon, int title, int summary) {
		this.context = ctx;
		this.id = id;
		this.icon = icon;
		this.title = title;
		this.summary = summary;
	}

	public int getId() {
		return id;
	}

	public int getIcon() {
		return icon;
	}

	public int getTitle() {
		return title;
	}

	public int getSummary() {
		return summary;
	}
}
