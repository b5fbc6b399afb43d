/*
 * Lazily creates one process-wide JDConfiguration by loading a fixed implementation class by name
 * through reflection, so this class holds no compile-time reference to it. getInstance uses
 * double-checked locking on a private lock, and the volatile field makes the published instance
 * visible to other threads. A missing, inaccessible or non-instantiable class surfaces as a
 * RuntimeException wrapping the cause.
 */
package org.brilaria.mediation.jd;

import com.google.common.base.Preconditions;

public abstract class JDConfiguration {

  private static final String PARENT_CLASS_QUALIFIED_NAME = "org.brilaria.mediation.jd.JDConfiguration";
  private static final String IMPL_CLASS_QUALIFIED_NAME =
      "org.brilaria.hulk.configuration.impl.JDConfigurationImpl";
  private static volatile JDConfiguration sJDConfiguration;
  private static final Object mLock = new Object();

  public abstract String getAppId();

  public static JDConfiguration getInstance() {
    if (sJDConfiguration == null) {
      synchronized (mLock) {
        if (sJDConfiguration == null) {
          try {
            Object instance = Class.forName(IMPL_CLASS_QUALIFIED_NAME).newInstance();
            // A class that loads but does not extend JDConfiguration fails here with
            // IllegalArgumentException, which the catch below does not wrap.
            Preconditions.checkArgument(instance instanceof JDConfiguration, IMPL_CLASS_QUALIFIED_NAME + "is NOT instance of " + PARENT_CLASS_QUALIFIED_NAME);
            sJDConfiguration = (JDConfiguration) instance;
          } catch (ClassNotFoundException | IllegalAccessException
              | InstantiationException e) {
            throw new RuntimeException(e);
          }
        }
      }
    }
    return sJDConfiguration;
  }
}
