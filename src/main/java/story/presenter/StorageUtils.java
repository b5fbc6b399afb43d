/*
 * Resolves and creates app storage directories, and deletes, checks and names files.
 * getInternalDir and getExternalDir return a directory under the app's internal or external files
 * area, creating one level if needed, and getPublicDcimDir returns one under the shared DCIM
 * folder. delete removes a tree depth-first and reports whether every entry went. createDir uses
 * isExistingPath, isDirectoryPath and delete to make a directory where a plain file may be in the
 * way.
 */
package story.presenter;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class StorageUtils {
   public static final StorageUtils INSTANCE;

   static {
      INSTANCE = new StorageUtils();
   }

   private StorageUtils() {
   }

   /**
    * mkdir creates only the last path segment, so a path like a/b whose a does not exist yet
    * returns null. The method is synchronized on the class, so concurrent calls never overlap
    * while creating directories.
    */
   public static synchronized String getInternalDir(Context context, String path) {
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

   /**
    * Delegates to delete(File) through INSTANCE; true means nothing remains at the path.
    */
   public static final boolean delete(String absPath) {
      Intrinsics.checkNotNullParameter(absPath, "absPath");
      StorageUtils utils = INSTANCE;
      File file = new File(absPath);
      return utils.delete(file);
   }

   /**
    * A missing path already counts as deleted and returns true.
    */
   public static boolean delete(File file) {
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
               // &= keeps going after a failed child, so as much of the tree as possible is
               // removed while the failure is remembered.
               allDeleted &= delete(child);
            }
         }

         // The non-short-circuit | makes the directory delete run even when a child failed; with a
         // child left inside, that delete fails too and the result is false.
         if(!file.delete() | !allDeleted) {
            result = false;
         }

         return result;
      }
   }

   public static synchronized String getExternalDir(Context context, String path) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(path, "path");
      // External storage is used only when it is mounted and not removable; otherwise, or when
      // getExternalFilesDir returns null, the method returns null.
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

   public static String getPublicDcimDir(String path) {
      Intrinsics.checkNotNullParameter(path, "path");
      // mkdirs creates any missing parents, and the path is returned whether or not it succeeds.
      File dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), path);
      if(!dirFile.exists()) {
         dirFile.mkdirs();
      }

      return dirFile.getAbsolutePath();
   }

   public final boolean isExistingPath(String path) {
      boolean isEmpty;
      if(path != null && path.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      // Null or empty paths count as absent.
      return isEmpty?false:this.isFileExists(new File(path));
   }

   public final boolean isFileExists(File file) {
      boolean exists;
      if(file != null && file.exists()) {
         exists = true;
      } else {
         exists = false;
      }

      return exists;
   }

   // Creates the directory; an existing plain file at the path is removed only when overwrite is set.
   public final boolean createDir(String path, boolean overwrite) {
      boolean isEmpty;
      if(path != null && path.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      if(isEmpty) {
         return false;
      }

      File dir = new File(path);
      // A plain file at the path stops creation unless overwrite is set. An existing directory
      // goes straight on to mkdirs, which then has nothing to create.
      if(this.isExistingPath(path) && !this.isDirectoryPath(path)) {
         if(!overwrite) {
            return false;
         }

         this.delete(dir);
      }

      try {
         dir.mkdirs();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Success is judged by existence afterwards, so a directory that already existed also
      // returns true.
      return this.isFileExists(dir);
   }

   public final boolean isDirectoryPath(String path) {
      boolean isEmpty;
      if(path != null && path.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      return isEmpty?false:(!this.isExistingPath(path)?false:(new File(path)).isDirectory());
   }

   /**
    * Takes the text after the last slash; without the extension it also stops at the last dot when
    * that dot follows the slash. /x/clip.mp4 gives clip, /a.b/file gives file, and /x/.cfg gives
    * an empty name.
    */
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
               name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : path.length());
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
