/*
 * Initializes PushCore in every process, then starts PushService only in the main process or the
 * :pushcore process.
 */
package story.presenter;

/**
 * 推送服务初始化引导类
 */

public class PushInitializer2 {

    public static void initialize() {
        PushCore.getInstance().init();
        if (AppContext.isMainProcess()
                || ProcessNameProvider.getCurrentProcessName().endsWith(":pushcore")) {
            PushService.start();
        }
    }

}
