/*
 * This single-run worker makes sure the shared NotifyReceiver instance exists, registers it for
 * the keep-live action and broadcasts that action to it. Unlike NotifyDiaryWorker, it keeps no
 * registration flag and schedules no further work.
 */
package com.garrilia.story.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garrilia.story.receiver.NotifyReceiver;
import com.garrilia.story.utils.LogUtil;

public final class NotifyNewUserWorker extends Worker {

   private Context context;
   private WorkerParameters workerParams;
   private final String tag;

   public final Context getContext() {
      return this.context;
   }

   public ListenableWorker.Result doWork() {
      LogUtil.log(this.tag, "doWork: NotifyNewUserWorker");
      IntentFilter full = new IntentFilter();
      full.addAction("notify_receiver_keep_live");
      // The instance is created lazily on NotifyReceiver's companion and shared with
      // NotifyDiaryWorker.
      if (NotifyReceiver.Companion.getInstance() == null) {
         NotifyReceiver.Companion.setInstance(new NotifyReceiver());
      }
      NotifyReceiver instance = NotifyReceiver.Companion.getInstance();
      // From TIRAMISU the export flag is passed; a target of SDK 34 requires it on Android 14.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         this.context.registerReceiver((BroadcastReceiver)instance, full, Context.RECEIVER_NOT_EXPORTED);
      } else {
         this.context.registerReceiver((BroadcastReceiver)instance, full);
      }
      // The broadcast follows registration so the receiver can get it; the worker then reports
      // success whatever happened.
      this.context.sendBroadcast(new Intent("notify_receiver_keep_live"));
      ListenableWorker.Result result = ListenableWorker.Result.success();
      return result;
   }

   public NotifyNewUserWorker(Context context, WorkerParameters workerParams) {
      super(context, workerParams);
      this.context = context;
      this.workerParams = workerParams;
      this.tag = "NotifyWorker";
   }
}
