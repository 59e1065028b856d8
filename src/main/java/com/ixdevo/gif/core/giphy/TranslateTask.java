package com.ixdevo.gif.core.giphy;

/**
 * Translates a word or phrase to the one GIF Giphy picks for it.
 */
public final class TranslateTask extends SearchTask {

    public TranslateTask(GiphyUploadContext owner, String query, String language) {
        super(owner, "translate?s=", query, language);
    }

}
