/*
 * Measures, deletes and lists files on disk through static helpers. getFileSizeMb and getFileSize
 * walk a tree recursively and add up regular file lengths through getFileLength. deletePath hands
 * off to deleteRecursively, which clears children before the directory itself. listImagePaths
 * collects the direct png, jpg and jpeg children of one directory, and getImageForAspectRatio then
 * picks one of those paths by ratio band via findFirstImageMatching.
 */
package story.presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FileSizeUtils {
   /**
    * Converts the byte total from getFileSize to mebibytes by dividing by 1024 twice; 3145728
    * bytes gives 3.0, and a missing path gives 0.0.
    */
   public static final float getFileSizeMb(String filePath) {
      Intrinsics.checkNotNullParameter(filePath, "filePath");
      double size = (double)getFileSize(new File(filePath));
      return (float)(size / (double)1024 / (double)1024);
   }

   /**
    * Returns 0 for a missing path and the length for a regular file. For a directory it returns
    * the sum over its whole subtree, recursing into each subdirectory.
    */
   public static final long getFileSize(File file) {
      Intrinsics.checkNotNullParameter(file, "file");
      boolean exists = file.exists();
      long size = 0L;
      if(!exists) {
         return 0L;
      }

      if(file.isFile()) {
         size = 0L + getFileLength(file);
      } else {
         // listFiles yields null when the directory cannot be read, in which case the directory
         // adds nothing to the total.
         File[] children = file.listFiles();
         if(children != null) {
            for(int i = 0; i < children.length; ++i) {
               File child = children[i];
               long childSize;
               if(child.isFile()) {
                  Intrinsics.checkNotNullExpressionValue(child, "it");
                  childSize = getFileLength(child);
               } else {
                  // Entries that are neither regular files nor directories are skipped and add
                  // nothing.
                  if(!child.isDirectory()) {
                     continue;
                  }

                  Intrinsics.checkNotNullExpressionValue(child, "it");
                  childSize = getFileSize(child);
               }

               size += childSize;
            }
         }
      }

      return size;
   }

   /**
    * Guards the length read so that a missing path or a directory counts as 0 bytes instead of
    * whatever length() reports for it.
    */
   private static final long getFileLength(File file) {
      boolean exists = file.exists();
      long length = 0L;
      if(exists && !file.isDirectory()) {
         length = file.length();
      }

      return length;
   }

   /**
    * Synchronized on the class so that two deletions through this method never run at once; a null
    * or empty path does nothing.
    */
   public static final synchronized void deletePath(String path) {
      boolean isEmpty;
      if(path != null && path.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      if(!isEmpty) {
         deleteRecursively(new File(path));
      }

   }

   /**
    * Deletes files first, recurses into subdirectories, and deletes the given path last, since a
    * directory can only be removed once empty. The delete results are ignored, so entries that
    * cannot be removed stay behind without any signal.
    */
   public static final void deleteRecursively(File file) {
      Intrinsics.checkNotNullParameter(file, "file");
      file.getName();
      if(!file.exists()) {
         return;
      }

      File[] files = file.listFiles();
      boolean isEmpty;
      if(files != null && files.length != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      if(!isEmpty) {
         Intrinsics.checkNotNullExpressionValue(files, "files");
         File[] children = files;
         int count = files.length;

         for(int i = 0; i < count; ++i) {
            File child = children[i];
            if(child.isFile()) {
               child.delete();
            } else if(child.isDirectory()) {
               Intrinsics.checkNotNullExpressionValue(child, "it");
               deleteRecursively(child);
            }
         }
      }

      file.delete();
   }

   /**
    * Returns null for a null or empty path or one that is not an existing directory. Otherwise it
    * returns a possibly empty list of absolute paths, in listFiles order, of the direct children
    * whose extension is png, jpg or jpeg in any case; subdirectories are not searched.
    */
   public static final List<String> listImagePaths(String path) {
      boolean isEmpty;
      if(path != null && path.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      if(isEmpty) {
         return null;
      } else {
         File dir = new File(path);
         if(dir.exists() && dir.isDirectory()) {
            ArrayList<String> paths = new ArrayList<>();
            File[] files = dir.listFiles();
            if(files != null) {
               File[] children = files;
               int count = files.length;

               for(int i = 0; i < count; ++i) {
                  File child = children[i];
                  Intrinsics.checkNotNullExpressionValue(child, "it");
                  if(StringsKt.equals(FilesKt.getExtension(child), "png", true) || StringsKt.equals(FilesKt.getExtension(child), "jpg", true) || StringsKt.equals(FilesKt.getExtension(child), "jpeg", true)) {
                     paths.add(child.getAbsolutePath());
                  }
               }
            }

            return (List<String>)paths;
         } else {
            return null;
         }
      }
   }

   // Picks the image named after the aspect-ratio bucket that the given ratio falls into.
   public static final String getImageForAspectRatio(float ratio, List<String> paths) {
      boolean isEmpty;
      if(paths != null && !paths.isEmpty()) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      if(isEmpty) {
         return null;
      } else {
         String result;
         // Each band excludes its lower bound: 1.2 lies above 1.11111 and below 1.55556 and picks
         // the 3_4 image, while exactly 1.11111 drops to the 1_1 band.
         if(ratio > 1.55556F) {
            result = findFirstImageMatching(paths, "9_16");
         } else if(ratio > 1.11111F) {
            result = findFirstImageMatching(paths, "3_4");
         } else if(ratio > 0.88889F) {
            result = findFirstImageMatching(paths, "1_1");
         } else if(ratio > 0.625F) {
            result = findFirstImageMatching(paths, "4_3");
         } else {
            result = findFirstImageMatching(paths, "16_9");
         }

         return result;
      }
   }

   /**
    * Scans in list order and returns the first path containing the tag followed by .png, .jpg or
    * .jpeg, matched case-sensitively as plain text. For tag 1_1, a path ending cover_1_1.jpg
    * matches but one ending 1_1.PNG does not, and null is returned when nothing matches.
    */
   public static final String findFirstImageMatching(List<String> childPaths, String regex) {
      Intrinsics.checkNotNullParameter(childPaths, "childPaths");
      Intrinsics.checkNotNullParameter(regex, "regex");

      for(String childPath : childPaths) {
         if(StringsKt.contains(childPath, regex + ".png", false) || StringsKt.contains(childPath, regex + ".jpg", false) || StringsKt.contains(childPath, regex + ".jpeg", false)) {
            return childPath;
         }
      }

      return null;
   }
}
