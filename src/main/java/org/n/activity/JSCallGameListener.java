/*
 * Callback contract handed to ActivityWebView.setListener for ads, play start and results, game
 * over, page opening and closing, login and logout; DefJSCallGameImp is the default
 * implementation.
 */
package org.n.activity;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

public interface JSCallGameListener {
    void showAD(Context context, String channel, String AD, boolean closeAD);

    void play(Context context);

    void gameOver(Context context);

    void closePage(Context context);

    void playResult(Context context, int result, Bundle bundle);

    void openPage(Context context, ComponentName componentName, Bundle bundle);

    void login(Context context, Bundle bundle);

    void logout(Context context);
}
