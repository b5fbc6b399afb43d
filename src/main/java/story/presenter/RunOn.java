package story.presenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to declare the threading mode of a type.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface RunOn {
  // With SOURCE retention, neither the annotation nor these modes can be read at run time.
  enum ThreadMode2 {
    MainThread,
    WorkThread
  }
}
