/*
 * A callback that receives the label of the language the user confirmed.
 */
package com.ixdevo.gif.core.giphy;

public interface LanguageListener {

    void onLanguageChanged(String label);

}
