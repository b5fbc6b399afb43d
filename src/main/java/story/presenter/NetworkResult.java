package story.presenter;

import com.google.common.base.Optional;

import java.io.Serializable;

/**
 * A single field holds either the value or an ErrorHolder. Only the holder type marks failure, so
 * a null success value still counts as success.
 */
public final class NetworkResult<T> implements Serializable {

  private final Object value;

  private NetworkResult(Object value) {
    this.value = value;
  }

  public final boolean isSuccess() {
    return !(value instanceof ErrorHolder);
  }

  public final Optional<Throwable> getError() {
    if (value instanceof ErrorHolder) {
      return Optional.of(((ErrorHolder) value).getThrowable());
    }
    return Optional.absent();
  }

  /**
   * Runs the callback only when this result holds an error. Both handlers return this so they can
   * be chained.
   */
  public final NetworkResult<T> onFailure(ResultCallback2<Throwable> callback) {
    Optional<Throwable> optError = getError();
    if (optError.isPresent()) {
      callback.accept(optError.get());
    }
    return this;
  }

  /**
   * The cast is unchecked. The value is whatever success was given, and a failure never reaches
   * it.
   */
  @SuppressWarnings("unchecked")
  public final NetworkResult<T> onSuccess(ResultCallback2<T> callback) {
    if (isSuccess()) {
      callback.accept((T) value);
    }
    return this;
  }

  static <T> NetworkResult<T> success(T t) {
    return new NetworkResult<>(t);
  }

  static <T> NetworkResult<T> failure(Throwable t) {
    return new NetworkResult<>(wrapError(t));
  }

  private static Object wrapError(Throwable t) {
    return new ErrorHolder(t);
  }

  // Wraps a failure so it can be told apart from a successful value.
  static class ErrorHolder implements Serializable {

    private final Throwable throwable;

    private ErrorHolder(Throwable throwable) {
      this.throwable = throwable;
    }

    public Throwable getThrowable() {
      return throwable;
    }
  }

}
