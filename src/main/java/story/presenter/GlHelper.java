/*
 * Wraps OpenGL ES 2.0 calls for rendering. It decodes image files and uploads them as 2D textures,
 * allocates empty RGBA textures and framebuffers to render into, attaches and releases them, and
 * compiles and links shader programs. Every call issues GL commands, so it must run on a thread
 * with a current GL context. The texture helpers leave texture binding 0 on return, while
 * attachTexture leaves its framebuffer bound until unbind or deleteFramebufferAndTexture resets
 * it. Image failures return -1 or null, and shader or program failures return 0.
 */
package story.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import kotlin.jvm.internal.Intrinsics;

public final class GlHelper {
   /**
    * The single shared instance; the class holds no state, so the instance only groups the
    * helpers.
    */
   public static final GlHelper INSTANCE = new GlHelper();

   private GlHelper() {
   }

   // Creates a new texture when textureId is -1, otherwise replaces the contents of the given one.
   public final int uploadBitmap(int textureId, Bitmap bitmap) {
      Intrinsics.checkNotNullParameter(bitmap, "bitmap");
      // Receives the newly generated name; in the update branch it is filled with textureId, so
      // both branches return from it.
      int[] textures = new int[1];
      if (textureId == -1) {
         GLES20.glGenTextures(1, textures, 0);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
         // Linear filtering and edge clamping are set only on creation; an existing texture keeps
         // whatever parameters it already had.
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
         GLUtils.texImage2D(3553, 0, bitmap, 0);
      } else {
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
         // Writes at offset (0, 0) and keeps the texture's allocated size, so the bitmap must fit
         // inside it.
         GLUtils.texSubImage2D(3553, 0, 0, 0, bitmap);
         textures[0] = textureId;
      }

      // The caller keeps the bitmap; loadTexture recycles it after this returns.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      return textures[0];
   }

   public final Bitmap decodeBitmap(String path) {
      if (path == null) {
         return null;
      } else {
         BitmapFactory.Options imageOptions = new BitmapFactory.Options();
         // Disables density scaling, so the bitmap keeps the file's own pixel size.
         imageOptions.inScaled = false;
         Bitmap bitmap;
         try {
            // decodeFile returns null for unreadable or undecodable files; exceptions are printed
            // and also turned into null.
            bitmap = BitmapFactory.decodeFile(path, imageOptions);
         } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
         }

         return bitmap;
      }
   }

   public final int createTexture(int width, int height) {
      int[] textures = new int[1];
      GLES20.glGenTextures(1, textures, 0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
      // Null data allocates width x height RGBA storage with undefined contents, to be filled by
      // rendering through a framebuffer.
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
      // Nearest for minification and linear for magnification; no mipmaps are created here.
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      return textures[0];
   }

   public final int createFramebuffer() {
      int[] mFramebuffer = new int[1];
      // Only generates a name; nothing is attached until attachTexture is called.
      GLES20.glGenFramebuffers(1, mFramebuffer, 0);
      return mFramebuffer[0];
   }

   /**
    * Binds the framebuffer and attaches the texture as its color target, leaving it bound so later
    * draws render into the texture.
    */
   public final void attachTexture(int frameBufferId, int textureId) {
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
      GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
   }

   public final void unbind() {
      GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
   }

   /**
    * Deletes only the first name in each array; the bindings are reset to 0 before deletion.
    */
   public final void deleteFramebufferAndTexture(int[] frame, int[] texture) {
      Intrinsics.checkNotNullParameter(frame, "frame");
      Intrinsics.checkNotNullParameter(texture, "texture");
      GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      GLES20.glDeleteFramebuffers(1, frame, 0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      GLES20.glDeleteTextures(1, texture, 0);
   }

   // Only clears the pending GL error flag; the error is not reported.
   public final void checkGlError(String op) {
      Intrinsics.checkNotNullParameter(op, "op");
      GLES20.glGetError();
   }

   public final int loadTexture(String path, int textureId) {
      // Returns -1 for a null path or a file that fails to decode; passing -1 as textureId creates
      // a new texture.
      if (path == null) {
         return -1;
      } else {
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inScaled = false;
         Bitmap bitmap;
         try {
            bitmap = BitmapFactory.decodeFile(path, options);
         } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
         }

         if (bitmap == null) {
            return -1;
         } else {
            int texture = this.uploadBitmap(textureId, bitmap);
            // GL keeps its own copy after the upload, so the bitmap's pixel memory is released
            // right away.
            bitmap.recycle();
            return texture;
         }
      }
   }

   // Returns 0 when the shader fails to compile.
   private final int compileShader(int shaderType, String source) {
      int shader = GLES20.glCreateShader(shaderType);
      this.checkGlError("glCreateShader type=" + shaderType);
      GLES20.glShaderSource(shader, source);
      GLES20.glCompileShader(shader);
      int[] compiled = new int[1];
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
      if (compiled[0] == 0) {
         // The failed shader object is deleted so none is left behind.
         GLES20.glDeleteShader(shader);
         shader = 0;
      }

      return shader;
   }

   // Returns 0 when a shader fails to compile or the program fails to link.
   public final int linkProgram(String vertexSource, String fragmentSource) {
      Intrinsics.checkNotNullParameter(vertexSource, "vertexSource");
      Intrinsics.checkNotNullParameter(fragmentSource, "fragmentSource");
      int vertexShader = this.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
      if (vertexShader == 0) {
         return 0;
      } else {
         int fragmentShader = this.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
         if (fragmentShader == 0) {
            // The already compiled vertex shader is deleted here because no program will hold it.
            GLES20.glDeleteShader(vertexShader);
            return 0;
         } else {
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            this.checkGlError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            this.checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // 1 is GL_TRUE; any other status deletes the program and returns 0.
            if (linkStatus[0] != 1) {
               GLES20.glDeleteProgram(program);
               program = 0;
            }

            // Shaders attached to a linked program can be deleted right away; GL frees them when
            // the program is deleted.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return program;
         }
      }
   }
}
