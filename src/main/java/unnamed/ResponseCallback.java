/*
 * Receives the outcome of a request: a typed response on success or an AppException on failure.
 */
package unnamed;

public interface ResponseCallback<ResponseType> {
  void onResponse(ResponseType response);
  void onError(AppException error);
}
