package com.a.a.b.a;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Stand-in for the licence-list fragment: lists each entry's title, year, owner and licence.
 */
public class b extends Fragment {

    private ArrayList<com.a.a.a.b> licenses = new ArrayList<>();

    public void b(ArrayList<com.a.a.a.b> licenses) {
        this.licenses = licenses;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        list.setTransitionGroup(true);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, licenses));
        return list;
    }
}
