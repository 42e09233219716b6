package unnamed;

/**
 * One main menu entry: its id (the index reported to the host), icon and title resources.
 */
public class MainMenuItem {
    int id;
    private int iconId;
    private int titleId;

    public MainMenuItem(int id, int iconId, int titleId) {
        this.id = id;
        this.iconId = iconId;
        this.titleId = titleId;
    }

    public int getIndex() {
        return id;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTitleId() {
        return titleId;
    }
}
