/*
 * Supplies the remote views factory that fills a widget's collection view.
 */
package io.evbetro.fallout4builder;

import android.content.Intent;
import android.widget.RemoteViewsService;
import timber.log.Timber;

public class WidgetService extends RemoteViewsService {


    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {


        Timber.d("onGetViewFactory called for new PerkViewsFactory");

        // A new factory is built on each call, given the application context and the requesting
        // intent.
        return new PerkRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
