/*
 * Builds the catalog of animation presets in three fixed groups (intro, outro and whole), selected
 * by the category codes 35, 36 and 37, and pairs each preset id with a string resource.
 * listByCategory looks up a group's ids through idsForCategory and turns each id into an
 * AnimationItem through createItemById, dropping ids that have no mapping. listAll returns the raw
 * ids of all three groups in intro, outro, whole order. Separately, replaceSceneSize rewrites the
 * scene dimensions held in a storyboard XML string and falls back to the input when parsing or
 * serializing yields null.
 */
package story.presenter;

import cn.prime.story.android.R;

import com.veltatix.myvideo.bean.AnimationItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import kotlin.collections.CollectionsKt;

public final class AnimationCatalog {
    /**
     * Ten intro ids in display order, each with a matching case in createItemById, so
     * listByCategory(35) yields ten items in this order.
     */
    private static final List<String> ANIMATION_ID_INTRO = CollectionsKt.listOf(new String[]{"intro_fade_in",
            "intro_flip", "intro_rock_horizontal", "intro_rock_vertical",
            "intro_roll_right",
            "intro_shake", "intro_slide_down", "intro_slide_left",
            "intro_slide_right", "intro_whirl"});
    /**
     * Seven outro ids, each with a matching case in createItemById, so listByCategory(36) yields
     * seven items starting with outro_fade_out.
     */
    private static final List<String> ANIMATION_ID_OUTRO = CollectionsKt
            .listOf(new String[]{"outro_fade_out", "outro_slide_down", "outro_slide_left",
                    "outro_slide_right", "outro_slide_up",
                    "outro_zoom_in", "outro_zoom_out"});
    /**
     * Twenty-seven whole-clip ids, each with a matching case in createItemById, so
     * listByCategory(37) yields twenty-seven items.
     */
    private static final List<String> ANIMATION_ID_WHOLE = CollectionsKt.listOf(new String[]{"whole_blinds1", "whole_blinds2",
            "whole_bounce1", "whole_bounce2", "whole_deform_left",
            "whole_deform_right", "whole_distorting_mirror", "whole_distorting_mirror2",
            "whole_divide_c2", "whole_fall_spin", "whole_puzzle2", "whole_roll_in_out",
            "whole_slippery_slide1", "whole_slippery_slide2", "whole_smaller",
            "whole_spin_attract", "whole_split_up_and_down1", "whole_split_up_and_down2",
            "whole_sway_in", "whole_sway_out", "whole_swing", "whole_swing2", "whole_trisection2",
            "whole_wobble", "whole_zoom1", "whole_zoom2", "whole_zoom_spin"});

    /**
     * Expects the XML to contain a storyboard element that carries both sceneWidth and sceneHeight
     * attributes. For example, width 1080 and height 1920 become sceneWidth="1080" and
     * sceneHeight="1920".
     */
    public static final String replaceSceneSize(String old, int width, int height) {
        Document document = XmlUtils.parseXml(old);
        if (document == null) {
            return old;
        }
        // Only the first storyboard element in document order is changed; any later ones keep
        // their sizes.
        Node storyboard = document.getElementsByTagName("storyboard").item(0);
        NamedNodeMap namedNodeMap = storyboard.getAttributes();
        Node sceneWidth = namedNodeMap.getNamedItem("sceneWidth");
        Node sceneHeight = namedNodeMap.getNamedItem("sceneHeight");
        sceneWidth.setNodeValue(String.valueOf(width));
        sceneHeight.setNodeValue(String.valueOf(height));
        // A null serialization result returns the original string, so the caller gets the
        // unmodified input rather than null.
        String xml = XmlUtils.serializeXml(document);
        return xml != null ? xml : old;
    }

    /**
     * Returns an item holding the id and its display string resource, for example "outro_zoom_in"
     * gives AnimationItem("outro_zoom_in", R.string.br). A switch on a String calls hashCode on
     * it, so a null id throws NullPointerException rather than reaching the default branch.
     */
    public static final AnimationItem createItemById(String id) {

        AnimationItem item;
        switch (id) {
            case "intro_fade_in":
                item = new AnimationItem(id,R.string.bc);
                break;
            case "intro_flip":
                item = new AnimationItem(id, R.string.bd);;
                break;
            case "intro_rock_horizontal":
                item = new AnimationItem(id, R.string.be);
                break;
            case "intro_rock_vertical":
                item = new AnimationItem(id, R.string.bf);
                break;
            case "intro_roll_right":
                item = new AnimationItem(id, R.string.bg);
                break;
            case "intro_shake":
                item = new AnimationItem(id, R.string.bh);
                break;
            case "intro_slide_down":
                item = new AnimationItem(id, R.string.bi);
                break;
            case "intro_slide_left":
                item = new AnimationItem(id, R.string.bj);
                break;
            case "intro_slide_right":
                item = new AnimationItem(id, R.string.bk);
                break;
            case "intro_whirl":
                item = new AnimationItem(id, R.string.bl);
                break;
            case "outro_fade_out":
                item = new AnimationItem(id, R.string.bm);
                break;
            case "outro_slide_down":
                item = new AnimationItem(id, R.string.bn);
                break;
            case "outro_slide_left":
                item = new AnimationItem(id, R.string.bo);
                break;
            case "outro_slide_right":
                item = new AnimationItem(id, R.string.bp);
                break;
            case "outro_slide_up":
                item = new AnimationItem(id, R.string.bq);
                break;
            case "outro_zoom_in":
                item = new AnimationItem(id, R.string.br);
                break;
            case "outro_zoom_out":
                item = new AnimationItem(id, R.string.bs);
                break;
            case "whole_blinds1":
                item = new AnimationItem(id, R.string.am);
                break;
            case "whole_blinds2":
                item = new AnimationItem(id, R.string.an);
                break;
            case "whole_bounce1":
                item = new AnimationItem(id, R.string.ao);
                break;
            case "whole_bounce2":
                item = new AnimationItem(id, R.string.ap);
                break;
            case "whole_deform_left":
                item = new AnimationItem(id, R.string.aq);
                break;
            case "whole_deform_right":
                item = new AnimationItem(id, R.string.ar);
                break;
            case "whole_distorting_mirror":
                item = new AnimationItem(id, R.string.as);
                break;
            case "whole_distorting_mirror2":
                item = new AnimationItem(id, R.string.at);
                break;
            case "whole_divide_c2":
                item = new AnimationItem(id, R.string.au);
                break;
            case "whole_fall_spin":
                item = new AnimationItem(id, R.string.av);
                break;
            case "whole_puzzle2":
                item = new AnimationItem(id, R.string.aw);
                break;
            case "whole_roll_in_out":
                item = new AnimationItem(id, R.string.ax);
                break;
            case "whole_slippery_slide1":
                item = new AnimationItem(id, R.string.ay);
                break;
            case "whole_slippery_slide2":
                item = new AnimationItem(id, R.string.az);
                break;
            case "whole_smaller":
                item = new AnimationItem(id, R.string.b0);
                break;
            case "whole_spin_attract":
                item = new AnimationItem(id, R.string.b1);
                break;
            case "whole_split_up_and_down1":
                item = new AnimationItem(id, R.string.b2);
                break;
            case "whole_split_up_and_down2":
                item = new AnimationItem(id, R.string.b3);
                break;
            case "whole_sway_in":
                item = new AnimationItem(id, R.string.b4);
                break;
            case "whole_sway_out":
                item = new AnimationItem(id, R.string.b5);
                break;
            case "whole_swing":
                item = new AnimationItem(id, R.string.b6);
                break;
            case "whole_swing2":
                item = new AnimationItem(id, R.string.b7);
                break;
            case "whole_trisection2":
                item = new AnimationItem(id, R.string.b8);
                break;
            case "whole_wobble":
                item = new AnimationItem(id, R.string.b9);
                break;
            case "whole_zoom1":
                item = new AnimationItem(id, R.string.b_);
                break;
            case "whole_zoom2":
                item = new AnimationItem(id, R.string.ba);
                break;
            case "whole_zoom_spin":
                item = new AnimationItem(id, R.string.bb);
                break;
            // An unknown id yields null; listByCategory relies on this to skip ids without a
            // mapping.
            default:
                item = null;
                break;
        }
        return item;
    }

    /**
     * Builds a new list on every call in the order of the group's id list. An unknown category
     * code gives an empty id list and therefore an empty result, not null.
     */
    public static final List<AnimationItem> listByCategory(int category) {

        List<AnimationItem> list = new ArrayList();
        for (String id : idsForCategory(category)) {
            AnimationItem item = createItemById(id);
            // Drops ids that createItemById cannot map, so the result never contains null entries.
            if (item != null) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Returns ids, not items: 10 intro, then 7 outro, then 27 whole, 44 in total, which fits in
     * the initial capacity of 50 without growing.
     */
    public static final List<String> listAll() {
        ArrayList all = new ArrayList(50);
        all.addAll((Collection)idsForCategory(35));
        all.addAll((Collection)idsForCategory(36));
        all.addAll((Collection)idsForCategory(37));
        return (List)all;
    }

    /**
     * Maps the codes 35, 36 and 37 to the intro, outro and whole lists. Any other code returns an
     * empty list, so callers loop over nothing instead of handling null.
     */
    private static final List<String> idsForCategory(int category) {
       List result;
        switch(category) {
            case 35:
                result = ANIMATION_ID_INTRO;
                break;
            case 36:
                result = ANIMATION_ID_OUTRO;
                break;
            case 37:
                result = ANIMATION_ID_WHOLE;
                break;
            default:
                result = CollectionsKt.emptyList();
        }

        return result;
    }
}
