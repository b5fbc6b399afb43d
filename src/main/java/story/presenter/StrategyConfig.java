/*
 * Holds a strategy's enabled flag, trigger, action and category list, along with public forced and
 * reported flags.
 */
package story.presenter;

import java.util.ArrayList;
import java.util.List;

public class StrategyConfig {
    private boolean enabled;
    private List<String> categories = new ArrayList();
    private String trigger;
    private String action;
    public boolean forced;
    public boolean reported;
    private String categoryText;

    /**
     * addCategory puts category into the list and also sets action, so action starts out equal to
     * category.
     */
    public StrategyConfig(String category, boolean forced) {
        this.forced = false;
        this.addCategory(category);
        this.forced = forced;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void addCategory(String category) {
        this.categories.add(category);
        this.action = category;
    }

    public List<String> getCategories() {
        // Returns the live list, not a copy.
        return this.categories;
    }

    public String getTrigger() {
        return this.trigger;
    }

    public String getAction() {
        return this.action;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getCategoryText() {
        if (this.categoryText == null) {
            // Formatted once and cached, so a later change to the list made through getCategories
            // does not show up here.
            this.categoryText = ListFormatter.format(this.categories);
        }
        return this.categoryText;
    }
}
