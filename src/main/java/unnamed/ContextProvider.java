package unnamed;

import android.content.Context;

/**
 * Provides an {@link Context}
 */
public interface ContextProvider {

  /**
   * @return {@link Context}
   */
  Context getContext();

  /**
   * No format or uniqueness is required here.
   */
  String getKey();

}
