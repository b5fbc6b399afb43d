/*
 * Writes a short configured text into a text view when text filling is enabled and both slot ids
 * pass the configured lists. The fill list must contain the fill slot, and the check list must
 * contain the check slot unless that list is empty.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

public class AdTextFiller {
    /**
     * This is a substring test on the configured list string, so any id contained in it matches,
     * including part of a longer id.
     */
    public static boolean isListed(Context context, String slotId) {
        String list = TextFillConfig.getFillSlotIds(context);
        return list.contains(slotId);
    }

    // An empty check list allows every slot
    public static boolean isAllowed(Context context, String slotId) {
        String defaultWhitelist = TextFillConfig.getCheckSlotIds(context);
        if (TextUtils.isEmpty(defaultWhitelist)) {
            return true;
        }

        String whitelist = defaultWhitelist;

        return whitelist.contains(slotId);
    }

    /**
     * Returns at most the first four characters of the first configured text.
     */
    public static String getFirstCode(Context context) {
        if (TextFillConfig.getFirstText(context).length() > 4) {
            return TextFillConfig.getFirstText(context).substring(0, 4);
        }
        return TextFillConfig.getFirstText(context);
    }

    public static String getSecondCode(Context context) {
        if (TextFillConfig.getSecondText(context).length() > 4) {
            return TextFillConfig.getSecondText(context).substring(0, 4);
        }
        return TextFillConfig.getSecondText(context);
    }

    public static void fillText(Context context, TextView targetTextView, String fillSlotId,
            String checkSlotId, boolean fillFirstHalf) {
        // Null inputs throw before any config is read, while every other failed check returns
        // silently and leaves the view unchanged.
        if (context == null || targetTextView == null) {
            throw new RuntimeException("context或者targetTextView不能为空");
        }

    
        if (!TextFillConfig.isEnabled(context)) {
            return;
        }

        if (!isListed(context, fillSlotId)) {
            return;
        }

        if (!isAllowed(context, checkSlotId)) {
            return;
        }

    
        // The flag picks the first or the second text, and an empty pick leaves the view as it
        // was.
        if (fillFirstHalf) {
            String accessToken = getFirstCode(context);
            if (TextUtils.isEmpty(accessToken)) {
                return;
            }
            targetTextView.setText(accessToken);
        } else {
            String sign = getSecondCode(context);
            if (TextUtils.isEmpty(sign)) {
                return;
            }
            targetTextView.setText(sign);
        }
    }
}
