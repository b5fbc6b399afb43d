/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package story.presenter;

public class EngineException extends RuntimeException {
   public EngineException(String message) {
      super(message);
   }
}
