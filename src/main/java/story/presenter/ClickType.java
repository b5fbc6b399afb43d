/*
 * Labels how an ad click is handled: download, dial, browser or other. Each label equals its
 * constant's name.
 */
package story.presenter;

public enum ClickType {
    /**
     * down load
     */
    TYPE_DOWNLOAD("TYPE_DOWNLOAD"),
    /**
     * dial
     */
    TYPE_DIAL("TYPE_DIAL"),
    /**
     * browser
     */
    TYPE_BROWSER("TYPE_BROWSER"),
    TYPE_OTHER("TYPE_OTHER");
    public String label;

    ClickType(String label) {
        this.label = label;
    }
}
