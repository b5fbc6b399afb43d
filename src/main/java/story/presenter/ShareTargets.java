/*
 * Collects the activities that can receive shared images or plain text, and orders them so that
 * apps from a fixed preferred package list come first. init must run before the getter: it appends
 * the known packages to preferredPackages, then fills three lists on the single instance by
 * querying the package manager. Both query methods split the resolved activities into preferred
 * and other entries, emit the preferred ones in list order, then append the rest in resolver
 * order. The image query also filters three special-cased packages by activity label.
 */
package story.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ShareTargets {
    private static final ShareTargets instance = new ShareTargets();
    /**
     * Static, and appended to on every init call, so calling init twice duplicates each entry.
     */
    private static ArrayList<String> preferredPackages = new ArrayList<>();
    private static final ArrayList<String> knownSocialPackages = new ArrayList<String>() {
        {
            // The order of this list sets the order of preferred targets in every result list.
            this.add("com.whatsapp");
            this.add("com.facebook.katana");
            this.add("in.mohalla.sharechat");
            this.add("app.buzz.share");
            this.add("com.instagram.android");
            this.add("com.facebook.orca");
            this.add("com.twitter.android");
            this.add("com.tencent.mm");
            this.add("com.snapchat.android");
            this.add("jp.naver.line.android");
            this.add("com.viber.voip");
            this.add("kik.android");
            this.add("com.tencent.mobileqq");
            this.add("com.tencent.mobileqqi");
        }
    };
    /**
     * Only the image getter reads under this lock; init assigns the lists without taking it.
     */
    private final Object lock = new Object();
    /**
     * Stays null until init runs.
     */
    private ArrayList<ViekaShareAppInfo> imageShareTargets = null;
    private ArrayList<ViekaShareAppInfo> multiImageShareTargets = null;
    private ArrayList<ViekaShareAppInfo> textShareTargets = null;

    private ShareTargets() {
    }

    public static ShareTargets getInstance() {
        return instance;
    }


    public static void init(Context context) {
        // Must come before the queries, because they classify activities by this list.
        addKnownPackages(preferredPackages, context);
        instance.imageShareTargets = queryShareTargets(context, true);
        instance.multiImageShareTargets = queryShareTargets(context, false);
        instance.textShareTargets = queryTextTargets(context);
    }

    /**
     * Ignores the context and only appends the fixed list.
     */
    private static void addKnownPackages(ArrayList<String> packageList, Context context) {
        packageList.addAll(knownSocialPackages);
    }

    public ArrayList<ViekaShareAppInfo> getImageShareTargets() {
        synchronized (lock) {
            return this.imageShareTargets;
        }
    }

    private static ArrayList<ViekaShareAppInfo> queryShareTargets(Context context, boolean singleImage) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<ViekaShareAppInfo> targets = new ArrayList();
        Intent intent;
        if (singleImage) {
            intent = new Intent("android.intent.action.SEND", (Uri) null);
        } else {
            intent = new Intent("android.intent.action.SEND_MULTIPLE", (Uri) null);
        }

        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("image/*");
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        ArrayList<ViekaShareAppInfo> knownTargets = new ArrayList();
        ArrayList<ViekaShareAppInfo> otherTargets = new ArrayList();

        // Each resolved activity becomes one entry of label, package and activity class, so
        // several activities from one package all become separate entries.
        for (int resolveInfo = 0; resolveInfo < resolveInfoList.size(); ++resolveInfo) {
            ResolveInfo appInfo = (ResolveInfo) resolveInfoList.get(resolveInfo);
            ViekaShareAppInfo shareAppInfo = new ViekaShareAppInfo(appInfo.loadLabel(packageManager).toString(), appInfo.activityInfo.packageName, appInfo.activityInfo.name);
            // Example: preferred [A, B] and resolved [X, B1, A1] give known [B1, A1] and other
            // [X]. The result below is then [A1, B1, X].
            if (preferredPackages.contains(appInfo.activityInfo.packageName)) {
                knownTargets.add(shareAppInfo);
            } else {
                otherTargets.add(shareAppInfo);
            }
        }

        ViekaShareAppInfo targetInfo;
        if (knownTargets.size() > 0) {
            // When a main Facebook, Messenger or Tweet activity is present, only those labelled entries of these apps are kept
            boolean isRightResolveActivity = false;

            int i;
            for (i = 0; i < preferredPackages.size(); ++i) {
                for (int targetIndex = 0; targetIndex < knownTargets.size(); ++targetIndex) {
                    targetInfo = (ViekaShareAppInfo) knownTargets.get(targetIndex);
                    if ("com.facebook.katana".equals(targetInfo.getPackageName()) && "Facebook".equals(targetInfo.getAppName()) || "com.facebook.orca".equals(targetInfo.getPackageName()) && "Messenger".equals(targetInfo.getAppName()) || "com.twitter.android".equals(targetInfo.getPackageName()) && "Tweet".equals(targetInfo.getAppName())) {
                        isRightResolveActivity = true;
                        break;
                    }
                }

                if (isRightResolveActivity) {
                    break;
                }
            }

            // Walks the preferred packages in order and appends every matching known entry, so an
            // app with several share activities contributes each one in resolver order.
            for (i = 0; i < preferredPackages.size(); ++i) {
                String packageName = preferredPackages.get(i);

                for (int j = 0; j < knownTargets.size(); ++j) {
                    targetInfo = (ViekaShareAppInfo) knownTargets.get(j);
                    if (packageName.equals(targetInfo.getPackageName())) {
                        // Entries from the other preferred packages are always kept. Entries from
                        // the three special-cased packages are kept unconditionally only while the
                        // flag is unset.
                        if (!"com.facebook.katana".equals(targetInfo.getPackageName()) && !"com.facebook.orca".equals(targetInfo.getPackageName()) && !"com.twitter.android".equals(targetInfo.getPackageName())) {
                            targets.add(targetInfo);
                        } else if (isRightResolveActivity) {
                            if ("Facebook".equals(targetInfo.getAppName())) {
                                targets.add(targetInfo);
                            } else if ("Messenger".equals(targetInfo.getAppName())) {
                                targets.add(targetInfo);
                            } else if ("Tweet".equals(targetInfo.getAppName())) {
                                targets.add(targetInfo);
                            }
                        } else {
                            targets.add(targetInfo);
                        }
                    }
                }
            }
        }


        // Non-preferred activities follow in resolver order. If no preferred activity resolved,
        // the result is exactly this list, and it is empty when nothing resolved at all.
        targets.addAll(otherTargets);


        return targets;
    }

    /**
     * Uses the same split as the image query, for SEND with text/plain, but applies no label
     * filter.
     */
    private static ArrayList<ViekaShareAppInfo> queryTextTargets(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<ViekaShareAppInfo> targets = new ArrayList();
        Intent intent = new Intent("android.intent.action.SEND", (Uri) null);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("text/plain");
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        ArrayList<ViekaShareAppInfo> knownTargets = new ArrayList();
        ArrayList<ViekaShareAppInfo> otherTargets = new ArrayList();

        for (int resolveInfo = 0; resolveInfo < resolveInfoList.size(); ++resolveInfo) {
            ResolveInfo appInfo = (ResolveInfo) resolveInfoList.get(resolveInfo);
            ViekaShareAppInfo shareAppInfo = new ViekaShareAppInfo(appInfo.loadLabel(packageManager).toString(), appInfo.activityInfo.packageName, appInfo.activityInfo.name);
            if (preferredPackages.contains(appInfo.activityInfo.packageName)) {
                knownTargets.add(shareAppInfo);
            } else {
                otherTargets.add(shareAppInfo);
            }
        }

        if (knownTargets.size() > 0) {
            for (int i = 0; i < preferredPackages.size(); ++i) {
                for (int targetIndex = 0; targetIndex < knownTargets.size(); ++targetIndex) {
                    ViekaShareAppInfo targetInfo = (ViekaShareAppInfo) knownTargets.get(targetIndex);
                    if (preferredPackages.get(i).equals(targetInfo.getPackageName())) {
                        targets.add(targetInfo);
                        // break keeps only the first matching activity for each preferred package,
                        // whereas the image query keeps all of them.
                        break;
                    }
                }
            }
        }


        targets.addAll(otherTargets);


        return targets;
    }

}
