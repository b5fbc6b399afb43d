/*
 * Labels an ad's material as video, image or unknown. Each label is the constant name without its
 * AD_ prefix.
 */
package story.presenter;

public enum MaterialType {
    /**
     * Video advertising
     */
    AD_TYPE_VIDEO("TYPE_VIDEO"),
    /**
     * picture
     */
    AD_TYPE_IMAGE("TYPE_IMAGE"),
    /**
     * AD_TYPE_UNKNOWN
     */
    AD_TYPE_UNKNOWN("TYPE_UNKNOWN");

    public String label;

    private MaterialType(String label) {
        this.label = label;
    }
}
