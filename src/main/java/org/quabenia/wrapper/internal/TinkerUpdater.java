/*
 * Singleton that checks for, downloads and installs Tinker patches on its own HandlerThread,
 * driven by Handler messages. Case 1 sets up ReportLogger, calls TinkerBootstrap.initialize and
 * schedules a check. Cases 2 to 4 read the per-process url and md5 from tinker.prop, then install
 * the file if PatchUtils.isPatchDownloaded accepts it, or start a download that reports back
 * through onDownloadSuccess. Case 5 restarts through TinkerBootstrap. scheduleCheck allows one
 * check per ten minutes and delays each by five seconds; attach resets that limit and sets the
 * ApplicationLike used for versions and process names.
 */
package org.quabenia.wrapper.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.tinker.entry.ApplicationLike;

import java.io.File;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import story.presenter.AppContextProvider;
import story.presenter.DownloadSource;
import story.presenter.PatchInstaller;
import story.presenter.ProcessUtils;
import story.presenter.UpdateListener;
import story.presenter.UrlHasher;

/**
 * Tinker 更新器
 *
 */
public final class TinkerUpdater implements Handler.Callback, UpdateListener<ApplicationLike> {
    /**
     * All messages, including the delayed check, run on the HandlerThread started in the
     * constructor, and handleMessage handles them one at a time.
     */
    public final Handler handler;
    private String processName;
    public String currentVersion;
    private String cachedVersion;
    /**
     * The elapsedRealtime of the last scheduled check; 0 means no check yet, which lets the next
     * scheduleCheck through.
     */
    private long lastCheckTime;
    public ApplicationLike applicationLike;

    private TinkerUpdater() {
        final HandlerThread thread = new HandlerThread("TWW");
        thread.start();
        // The thread is started before getLooper is read, since getLooper returns null for a
        // thread that was never started.
        this.handler = new Handler(thread.getLooper(), this);
    }

    /**
     * 补丁缓存路径
     *
     * @return 补丁下载路径
     */
    private static File getPatchDir(final Context context) {
        // Patch files live in a subdirectory of the app's internal files directory; a failed
        // mkdirs is only logged, and the directory is returned anyway.
        final File dir = new File(context.getFilesDir(), "tpf");
        if (!dir.exists() && !dir.mkdirs()) {
            ReportLogger.log("LocalDirMakeFail", null);
        }
        return dir;
    }

    static final class SingletonHolder {
        static final TinkerUpdater INSTANCE = new TinkerUpdater();
    }

    /**
     * 获取单例
     *
     * @return 实例
     */
    public static TinkerUpdater getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 安装补丁
     *
     * @param file 补丁文件
     */
    private void installPatch(final File file) {
        // 强制关闭补丁，则清空当前检查时间
        if (PatchUtils.isPatchDisabled()) {
            this.lastCheckTime = 0;
            return;
        }
        final Properties props = PatchUtils.readProperties(file);
        ReportLogger.log("InstallStart", props != null ? props.toString() : null);
        // The install uses the application context from AppContextProvider, not the
        // ApplicationLike given to attach.
        PatchInstaller.install(AppContextProvider.getContext(), file.getAbsolutePath());
    }

    /** the application of a new start: the ten-minute throttle starts afresh, as in a new process */
    public void attach(final ApplicationLike like) {
        this.applicationLike = like;
        this.lastCheckTime = 0;
    }

    /**
     * 启动
     */
    public static void startTinker() {
        TinkerBootstrap.start();
    }

    /**
     * 注册监听
     */
    public static void registerListener() {
        AppContextProvider.addConfigListener(new ConfigChangeListener(), "tinker.prop");
    }

    /**
     * 读取配置
     */
    private PatchConfig readConfig() {
        final String processName = getProcessName();
        // Keys are prefixed with the process name, e.g. a process named main reads main.url and
        // main.md5 from tinker.prop.
        final String url = AppContextProvider.getConfig("tinker.prop", processName + ".url", null);
        final String md5 = AppContextProvider.getConfig("tinker.prop", processName + ".md5", null);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
            return new PatchConfig(this.applicationLike, url, md5, this.currentVersion);
        }
        return null;
    }

    private void checkUpdate() {
        final PatchConfig config = readConfig();
        if (config != null) {
            ReportLogger.logDetail("ConfigCheck", String.valueOf(config.enabled),
                    config.url + "_" + config.md5 + "_" + config.processName + "_" + config.version);
        }
        if (config == null || !config.enabled) {
            return;
        }
        final Context appContext = AppContextProvider.getContext();
        final File file = new File(getPatchDir(appContext), UrlHasher.toFileName(config.url));
        if (PatchUtils.isPatchDownloaded(file, config)) {
            installPatch(file);
        } else {
            PatchDownloader.download(config, file, this);
            ReportLogger.log("DownloadStart", config.md5);
        }
    }

    /**
     * 获取进程名
     *
     * @return 进程名称
     */
    private String getProcessName() {
        // The process name is looked up once and cached; a null lookup result is retried on the
        // next call.
        if (this.processName != null) {
            return this.processName;
        }
        this.processName = PatchUtils.getProcessName();
        return this.processName;
    }

    @Override
    public final void scheduleCheck() {
        if (!AppContextProvider.isAllowed()) {
            return;
        }
        // Example: a check at 60000 ms elapsed blocks further checks until 660000 ms, so a call at
        // 700000 ms schedules again.
        final long delay = TimeUnit.MINUTES.toMillis(10);
        final long now = SystemClock.elapsedRealtime();
        if (this.lastCheckTime > 0 && now - this.lastCheckTime < delay) {
            return;
        }
        this.lastCheckTime = now;
        // Removing a pending message 2 first leaves at most one delayed check queued.
        this.handler.removeMessages(2);
        this.handler.sendEmptyMessageDelayed(2, 5000L);
    }

    @Override
    public final void onDownloadSuccess(final File file) {
        ReportLogger.log("DownloadSuccess", PatchUtils.describePatch(file));
        // Message 4 reruns checkUpdate on the handler thread, where the now downloaded file can
        // take the install branch.
        this.handler.sendMessage(this.handler.obtainMessage(4));
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                final String processName = getProcessName();
                // The version is read once from the ApplicationLike and cached for later messages.
                String s = this.cachedVersion;
                if (s == null) {
                    s = this.cachedVersion = PatchUtils.getCurrentVersion(this.applicationLike);
                }
                ReportLogger.init(processName, s);
                // 初始化tinker
                if (AppContextProvider.isAllowed()) {
                    TinkerBootstrap.initialize();
                    scheduleCheck();
                }
                break;
            case 2:
            case 3:
            case 4:
                checkUpdate();
                break;
            case 5:
                TinkerBootstrap.restart();
                break;
            default:
                throw new UnsupportedOperationException("Unsupported message " + msg.what);
        }
        return true;
    }

    /**
     * Download source for one patch: url and md5, plus the process name and version used to decide
     * enabled.
     */
    public static final class PatchConfig implements DownloadSource {
        public final String url;
        public final String md5;
        public final boolean enabled;
        final String processName;
        String version;

        PatchConfig(ApplicationLike like, String url, String md5, String version) {
            super();
            this.url = url;
            this.md5 = md5;
            this.processName = ProcessUtils.getProcessName(like);
            this.version = version;
            // enabled needs a non-empty url and md5, and the md5 must differ from the process name
            // and the version unless those are empty. For example, url u, md5 abc and version abc
            // give false.
            this.enabled = !TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5) &&
                    (TextUtils.isEmpty(this.processName) || !this.processName.equals(md5)) &&
                    (TextUtils.isEmpty(version) || !version.equals(md5)) ? true : false;
        }

        @Override
        public final String getUrl() {
            return this.url;
        }

        @Override
        public final String getMd5() {
            return this.md5;
        }

        @Override
        public final String toString() {
            return "";
        }
    }

}
