/*
 * Serializable list row with a title, a subtitle, a selected flag and a position; its natural
 * order is by position, ascending.
 */
package unnamed;

import java.io.Serializable;

public class SelectableItem implements Serializable, Comparable {
	private static final long serialVersionUID = -3577880115645172371L;

	/**
	 * Casts the argument, so comparing with any other type throws ClassCastException.
	 */
	public int compareTo(Object another) {
		return compareByPosition((SelectableItem) another);
	}

	public SelectableItem(boolean selected, String name, String subtitle,
			int position) {
		
		this.selected = selected;
		this.title = name;
		this.subtitle = subtitle;
		this.position = position;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getTitle() {
		return title;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Compares the values directly rather than subtracting them, so extreme positions cannot
	 * overflow. Positions 2 and 5 give -1, 5 and 2 give 1, and equal positions give 0.
	 */
	public int compareByPosition(SelectableItem other) {
		return this.getPosition() > other.getPosition() ? 1 : this
				.getPosition() < other.getPosition() ? -1 : 0;
	}

	public String getSubtitle() {
		return subtitle;
	}

	private boolean selected;
	private String title;
	private String subtitle;
	private int position;
}
