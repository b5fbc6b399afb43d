/*
 * Holds helpers for app directories, deletion, text writing and file names, matching StorageUtils
 * except that getInternalDir and delete(File) are instance methods. writeTextFile replaces a
 * file's whole content with UTF-8 text and reports the outcome as a boolean instead of throwing.
 */
package story.presenter;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TextFileUtils {
   public static final TextFileUtils INSTANCE;

   static {
      INSTANCE = new TextFileUtils();
   }

   private TextFileUtils() {
   }

   /**
    * This synchronized instance method locks INSTANCE, not the class as getExternalDir does, so
    * the two never block each other. Like StorageUtils, it creates only one missing level.
    */
   public final synchronized String getInternalDir(Context context, String path) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(path, "path");
      File filesDir = context.getFilesDir();
      StringBuilder builder = new StringBuilder();
      builder.append(filesDir.getPath());
      builder.append(File.separator);
      builder.append(path);
      File dirFile = new File(builder.toString());
      if(!dirFile.exists() && !dirFile.mkdir()) {
         return null;
      } else {
         return dirFile.getAbsolutePath();
      }
   }

   public static final boolean delete(String absPath) {
      Intrinsics.checkNotNullParameter(absPath, "absPath");
      TextFileUtils utils = INSTANCE;
      File file = new File(absPath);
      return utils.delete(file);
   }

   /**
    * Depth-first: true for a missing path, the delete result for a plain file, and for a directory
    * true only when every child and the directory itself were removed.
    */
   public final boolean delete(File file) {
      Intrinsics.checkNotNullParameter(file, "file");
      boolean exists = file.exists();
      boolean result = true;
      if(!exists) {
         return true;
      } else if(file.isFile()) {
         return file.delete();
      } else {
         boolean allDeleted = true;
         File[] files = file.listFiles();
         if(files != null) {
            for(int index = 0; index < files.length; ++index) {
               File child = files[index];
               Intrinsics.checkNotNullExpressionValue(child, "files[index]");
               allDeleted &= this.delete(child);
            }
         }

         // | rather than || means the directory delete is attempted even after a child failed.
         if(!file.delete() | !allDeleted) {
            result = false;
         }

         return result;
      }
   }

   /**
    * Returns null unless external storage is mounted and non-removable and getExternalFilesDir
    * yields a directory that exists or can be made with a single mkdir.
    */
   public static synchronized String getExternalDir(Context context, String path) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(path, "path");
      if(Intrinsics.areEqual((Object)Environment.getExternalStorageState(), (Object)"mounted") && !Environment.isExternalStorageRemovable()) {
         File dirFile = context.getExternalFilesDir(path);
         if(dirFile != null) {
            if(!dirFile.exists() && !dirFile.mkdir()) {
               return null;
            } else {
               return dirFile.getAbsolutePath();
            }
         }
      }

      return null;
   }

   // Replaces the file with the given text; fails when the parent directory is missing.
   public static synchronized boolean writeTextFile(File file, String content) {
      boolean written = false;
      Intrinsics.checkNotNullParameter(file, "file");
      Intrinsics.checkNotNullParameter(content, "content");

      boolean result;
      try {
         File parentFile = file.getParentFile();
         // A path with no parent, such as a bare relative name, or a parent that does not exist
         // returns false; the directory is never created here.
         if(parentFile != null && parentFile.exists()) {
            if(file.exists()) {
               // The old file is removed first, so the result holds only the new content.
               file.delete();
            }

            FilesKt.writeText(file, content, kotlin.text.Charsets.UTF_8);
            written = true;
            return written;
         }

         result = false;
      } catch (Exception e) {
         // written is still false here, so any exception from the delete or the write returns
         // false.
         return written;
      }

      written = result;
      return written;
   }

   public static String getFileName(String path, boolean withExtension) {
      String fileName = "";
      Intrinsics.checkNotNullParameter(path, "path");

      try {
         boolean isEmpty;
         if(((CharSequence)path).length() != 0) {
            isEmpty = false;
         } else {
            isEmpty = true;
         }

         if(!isEmpty) {
            String name;
            if(withExtension) {
               name = path.substring(path.lastIndexOf("/") + 1);
               Intrinsics.checkNotNullExpressionValue(name, "(this as java.lang.String).substring(startIndex)");
            } else {
               int start = path.lastIndexOf("/") + 1;
               int dot = path.lastIndexOf(".");
               // A dot before the last slash, or no dot at all, means no extension: /a.b/file
               // gives file and /x/clip.mp4 gives clip. A name whose only dot comes first, like
               // .cfg, gives an empty result.
               name = path.substring(start, dot < start ? path.length() : dot);
               Intrinsics.checkNotNullExpressionValue(name, "(this as java.lang.Strin…ing(startIndex, endIndex)");
            }

            fileName = name;
         }
      } catch (Exception e) {
         // malformed path: fall back to an empty name
      }

      return fileName;
   }
}
