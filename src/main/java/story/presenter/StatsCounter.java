/*
 * Keeps three persistent counters in PrefsUtils. Each is bumped by reading the stored int with a
 * default of 0 and writing back a larger value.
 */
package story.presenter;

public final class StatsCounter {
   public static final void incrementTemplateDetailShowTimes() {
      PrefsUtils prefs = PrefsUtils.INSTANCE;
      int count = prefs.getIntOrDefault("template_detail_show_times", 0);
      PrefsUtils.INSTANCE.put("template_detail_show_times", Integer.valueOf(count + 1));
   }

   public static final void incrementExportVideoSuccessCount() {
      PrefsUtils prefs = PrefsUtils.INSTANCE;
      int count = prefs.getIntOrDefault("export_video_success_count", 0);
      PrefsUtils.INSTANCE.put("export_video_success_count", Integer.valueOf(count + 1));
   }

   /**
    * Bit 1 of mask means the caller left extra out, so it becomes 0; marker is not read.
    */
   public static void addRipItUpCountForStar$default(int extra, int mask, Object marker) {
      if((mask & 1) != 0) {
         extra = 0;
      }

      addRipItUpCountForStar(extra);
   }

   public static final void addRipItUpCountForStar(int extra) {
      PrefsUtils prefs = PrefsUtils.INSTANCE;
      int count = prefs.getIntOrDefault("rip_it_up_count_for_star", 0);
      // Only the old count is checked against the limit, so the new value can pass it. With count
      // 4, extra 3 and a limit of 5, the stored value becomes 8, and later calls add nothing.
      if(count < AppSettings.INSTANCE.getRipItUpCountLimit()) {
         PrefsUtils.INSTANCE.put("rip_it_up_count_for_star", Integer.valueOf(extra + count + 1));
      }
   }
}
