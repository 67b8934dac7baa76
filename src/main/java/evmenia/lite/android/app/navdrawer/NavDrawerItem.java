/*
 * Holds the display state of one navigation drawer row: a title, an optional icon id, an optional
 * counter string and an optional section index. Constructors and setters fill these fields, and
 * getters read them back for whatever draws the list. The value -1 marks both "no icon" and "no
 * section". isSection always returns false, so these items are entries, not section headers.
 */
package evmenia.lite.android.app.navdrawer;

/**
 * An entry of the navigation drawer list, with an optional icon, counter and section.
 */
public class NavDrawerItem implements Item {

    private String title;
    /**
     * -1 is the no-icon marker; constructors and setIcon set isIcon only for other
     * values.
     */
    private int icon = -1;
    private boolean isIcon = false;
    /**
     * The count defaults to "0" but stays hidden until isCounterVisible is set; text and
     * visibility are independent, so calling setCount alone shows nothing.
     */
    private String count = "0";
    private boolean isCounterVisible = false;
    private int section = -1;

    public NavDrawerItem(String title) {
        this.title = title;
    }

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        // Passing -1 keeps the default icon and leaves isIcon false, so (title, -1) behaves like
        // the title-only constructor.
        if (icon != -1) {
            this.icon = icon;
            isIcon = true;
        }
    }

    public NavDrawerItem(String title, int icon, int section) {
        this.title = title;
        if (icon != -1) {
            this.icon = icon;
            isIcon = true;
        }
        this.section = section;
    }

    public NavDrawerItem(String title, int icon, int section, boolean isCounterVisible, String count) {
        this.title = title;
        if (icon != -1) {
            this.icon = icon;
            isIcon = true;
        }
        this.section = section;
        this.isCounterVisible = isCounterVisible;
        this.count = count;
    }

    /**
     * Section stays -1 here, so getInSection returns false for items built with this constructor.
     */
    public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
        this.title = title;
        if (icon != -1) {
            this.icon = icon;
            isIcon = true;
        }
        this.isCounterVisible = isCounterVisible;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public boolean getIconVisibility() {
        return isIcon;
    }

    public int getIcon() {
        return icon;
    }

    public String getCount() {
        return count;
    }

    public boolean getCounterVisibility() {
        return isCounterVisible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
        // Unlike the constructors, setIcon always overwrites icon, so setIcon(5) then setIcon(-1)
        // leaves icon -1 and isIcon false, hiding the icon.
        this.isIcon = icon != -1;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCounterVisibility(boolean isCounterVisible) {
        this.isCounterVisible = isCounterVisible;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    /**
     * Section 0 counts as being in a section; only -1 means none.
     */
    public boolean getInSection() {
        return section != -1;
    }

    public int getSection() {
        return section;
    }
}
