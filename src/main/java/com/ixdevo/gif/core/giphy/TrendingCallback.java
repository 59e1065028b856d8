/*
 * Receives the result of a trending fetch: either the list of GifInfo items or an error message.
 */
package com.ixdevo.gif.core.giphy;

import java.util.ArrayList;

public interface TrendingCallback {

    void onTrendingLoaded(ArrayList results);

    void onFailed(String message);
}
