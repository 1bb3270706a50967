/*
 * Fragment that only inflates the EULA layout and has no behavior of its own.
 */
package io.evbetro.fallout4builder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment which shows the EULA
 *
 */
public class EulaFragment extends Fragment {


    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public EulaFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstance) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
                R.layout.fragment_eula, container, false);
    }
}
