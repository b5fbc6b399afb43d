/*
 * On each run, this background worker makes sure a shared NotifyReceiver exists and is registered
 * for the keep-live action, broadcasts that action, and then schedules its own next run, forming a
 * chain of one-time requests. The static receiverRegistered flag lasts as long as the process, so
 * the receiver is registered once per process however many runs occur. doWork always reports
 * success.
 */
package com.garrilia.story.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garrilia.story.receiver.NotifyReceiver;
import com.garrilia.story.utils.LogUtil;

import java.util.concurrent.TimeUnit;

import story.presenter.AppSettings;

public final class NotifyDiaryWorker extends Worker {

   private Context context;
   private WorkerParameters workerParams;
   private final String tag;
   private static boolean receiverRegistered;

   public final Context getContext() {
      return this.context;
   }

   public ListenableWorker.Result doWork() {
      LogUtil.log(this.tag, "doWork: NotifyDiaryWorker");
      IntentFilter filter = new IntentFilter();
      filter.addAction("notify_receiver_keep_live");
      // The receiver is created lazily on NotifyReceiver's companion and shared with
      // NotifyNewUserWorker, so both workers use one object.
      if (NotifyReceiver.Companion.getInstance() == null) {
         NotifyReceiver.Companion.setInstance(new NotifyReceiver());
      }
      NotifyReceiver instance = NotifyReceiver.Companion.getInstance();
      if (!receiverRegistered) {
         // From TIRAMISU the export flag is passed; a target of SDK 34 requires it on Android 14.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver((BroadcastReceiver)instance, filter, Context.RECEIVER_NOT_EXPORTED);
         } else {
            this.context.registerReceiver((BroadcastReceiver)instance, filter);
         }
         receiverRegistered = true;
      }
      // The broadcast is sent after registration so the receiver can get it in the same run.
      this.context.sendBroadcast(new Intent("notify_receiver_keep_live"));
      this.rescheduleWork();
      ListenableWorker.Result result = ListenableWorker.Result.success();
      return result;
   }

   // Cancels pending work and schedules the next run after the configured number of days
   private final void rescheduleWork() {
      // All pending work is cancelled before enqueuing, and REPLACE on the unique name "notify"
      // also drops any request queued under that name, leaving one next run pending.
      WorkManager.getInstance(context).cancelAllWork();
      AppSettings settings = AppSettings.INSTANCE;
      // The delay converts days to seconds: 2 days gives 2 × 86400000 / 1000 = 172800 seconds.
      OneTimeWorkRequest.Builder builder = (OneTimeWorkRequest.Builder)(new OneTimeWorkRequest.Builder(NotifyDiaryWorker.class).setInitialDelay(settings.getIntervalDays() * 86400000L / 1000, TimeUnit.SECONDS));
      WorkRequest request = builder.build();
      OneTimeWorkRequest workRequest = (OneTimeWorkRequest) request;
      WorkManager.getInstance(this.getApplicationContext()).enqueueUniqueWork("notify", ExistingWorkPolicy.REPLACE, workRequest);
      LogUtil.log(this.tag, "second enqueue work");
   }

   public NotifyDiaryWorker(Context context, WorkerParameters workerParams) {
      super(context, workerParams);
      this.context = context;
      this.workerParams = workerParams;
      this.tag = "NotifyWorker";
   }
}
