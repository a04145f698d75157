/*
 * Common base for the background loaders that return a Bundle; it keeps the argument bundle it is
 * given at construction.
 */
package ru.galtetor.lib.gatekeeper.ui.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

public abstract class AbstractLoader extends AsyncTaskLoader<Bundle> {

    private final Bundle args;

    public AbstractLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

}
