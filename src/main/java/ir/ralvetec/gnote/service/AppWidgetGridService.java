/*
 * Serves app widget collection views. Each request gets a new NoteWidgetFactory on the application
 * context, and the intent is not read.
 */
package ir.ralvetec.gnote.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import ir.ralvetec.gnote.adapter.NoteWidgetFactory;

public class AppWidgetGridService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new NoteWidgetFactory(getApplicationContext());
    }
}
