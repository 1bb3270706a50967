package io.evbetro.fallout4builder;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {


    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {


        a.a.a_2.a("onGetViewFactory called for new PerkViewsFactory");

        // Each call builds a new factory and passes along the intent that asked for it.
        return new PerkRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
