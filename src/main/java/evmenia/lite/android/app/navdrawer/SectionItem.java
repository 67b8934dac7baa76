package evmenia.lite.android.app.navdrawer;

/**
 * A section header of the navigation drawer list: a title and no icon.
 */
public class SectionItem implements Item {

    private final String title;

    public SectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
