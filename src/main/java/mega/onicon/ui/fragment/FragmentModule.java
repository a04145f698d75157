package mega.onicon.ui.fragment;

import android.support.v4.app.Fragment;

import dagger.Module;

import mega.onicon.di.scope.FragmentScope;

/**
 * Bindings scoped to one fragment. It holds the fragment whose component is being built and
 * provides nothing of its own.
 */
@Module
@FragmentScope
public class FragmentModule {
    private final Fragment fragment;

    public FragmentModule(Fragment fragment) {
        this.fragment = fragment;
    }
}
