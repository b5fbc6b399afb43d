/*
 * Creates a network adapter from its class name by reflection.
 */
package story.presenter;

import androidx.core.util.Preconditions;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class NetworkInstantiator {

  private static NetworkInstantiator instance = new NetworkInstantiator();

  public static BaseCustomNetWork createNetwork(String className)
      throws ClassNotFoundException, IllegalAccessException,
      InstantiationException, NoSuchMethodException,
      InvocationTargetException {

    // A null name yields null rather than an exception, while a name that does not resolve, or is
    // not a BaseCustomNetWork subclass, throws.
    if (className != null) {

      Class<? extends BaseCustomNetWork> networkClass =
          Class.forName(className).asSubclass(BaseCustomNetWork.class);

      return instance.instantiate(networkClass);
    }

    return null;
  }
  
  private BaseCustomNetWork instantiate(Class<? extends BaseCustomNetWork> networkClass)
      throws IllegalAccessException, InstantiationException, NoSuchMethodException,
      InvocationTargetException {
    Preconditions.checkNotNull(networkClass);

    // Uses the no-argument constructor, made accessible so non-public constructors also work; a
    // class without one throws NoSuchMethodException.
    Constructor<? extends BaseCustomNetWork> constructor = networkClass.getDeclaredConstructor();
    constructor.setAccessible(true);

    return constructor.newInstance();
  }
}
