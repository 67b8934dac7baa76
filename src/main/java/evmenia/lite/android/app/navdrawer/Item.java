package evmenia.lite.android.app.navdrawer;

/**
 * Item for a navigation drawer's list.
 */
public interface Item {
    /**
     * True for section headers; NavDrawerItem entries always answer false.
     */
    public boolean isSection();
}
