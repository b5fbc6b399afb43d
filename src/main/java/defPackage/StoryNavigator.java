/*
 * Opens NewFunGuideActivity with the given Story as the Parcelable "data" extra. A null context or
 * a null story makes the call return silently.
 */
package defPackage;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.garrilia.story.bean.Story;

public final class StoryNavigator {
    public static final void openStoryDetail(Context context, Story story) {
        if (context == null) {
            return;
        }
        if (story == null) {
            return;
        }
        Intent intent = new Intent(context, NewFunGuideActivity.class);
        intent.putExtra("data", (Parcelable) story);
        context.startActivity(intent);
    }
}
