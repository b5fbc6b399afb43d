package com.garrilia.story.fragment;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import defPackage.Host;
import defPackage.MainActivity;

/** The way to the home screen as a person takes it: the launcher, the privacy dialog, the guide. */
final class HomeTabs {
    private HomeTabs() {
    }

    static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Host.idle(Duration.ofSeconds(6));
        Host.tap(splash, "Agree");
        Host.tap(splash, "Skip");
        Host.idle(Duration.ofSeconds(6));
        MainActivity main = Host.launch(Host.nextStarted(splash));
        Host.idle(Duration.ofSeconds(3));
        return main;
    }

    /** lets time pass until the condition holds, giving the IO threads (server calls) real time too */
    static void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Host.idle(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) throw new AssertionError("never came: " + what);
    }
}
