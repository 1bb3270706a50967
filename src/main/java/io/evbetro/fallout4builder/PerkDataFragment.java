/*
 * Keeps one PerkModel in a static field, built again on each onCreate. setRetainInstance keeps the
 * fragment across configuration changes, and resetPerkModel reloads the stored selection into that
 * model.
 */
package io.evbetro.fallout4builder;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PerkDataFragment extends Fragment {

    private static PerkModel perkModel;

    public static void resetPerkModel() {
        perkModel.loadSelection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        perkModel = new PerkModel();
    }

    public PerkModel getPerkModel() {
        return perkModel;
    }
}
