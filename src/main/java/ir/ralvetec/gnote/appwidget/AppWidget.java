/*
 * Home-screen widget provider. When the first instance is placed, it broadcasts an update to
 * itself. Each update binds every widget's list to AppWidgetGridService and wires two buttons, one
 * opening MainActivity and one opening a popup intent built by IntentHelper. Clicks on list items
 * reuse the MainActivity pending intent as their template.
 */
package ir.ralvetec.gnote.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.activity.MainActivity;
import ir.ralvetec.gnote.calendar.IntentHelper;
import ir.ralvetec.gnote.service.AppWidgetGridService;

import java.util.ArrayList;
import java.util.List;

public class AppWidget extends AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Broadcasting ACTION_APPWIDGET_UPDATE with all current widget ids makes onUpdate run for
        // them right away.
        Intent configIntent = new Intent(context, AppWidget.class);
        configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] appWidgetIds =
                AppWidgetManager.getInstance(context).getAppWidgetIds(
                        new ComponentName(context, AppWidget.class));
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(configIntent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {

            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_app_layout);
            // Intent for the service that provides the views for this collection.
            Intent intent = new Intent(context, AppWidgetGridService.class);
            // Use the intent's URI form as its data.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            rv.setRemoteAdapter(appWidgetId, R.id.list_view, intent);

            // Makes the host ask the list's remote adapter to reload its data, so the list is
            // refreshed on every update.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list_view);

            Intent mainIntent = new Intent(context, MainActivity.class);
            // Request code 0 and an identical intent on each pass give one shared PendingIntent
            // for all widgets; FLAG_UPDATE_CURRENT refreshes its extras.
            PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            rv.setOnClickPendingIntent(R.id.ic_gnote, mainPendingIntent);

            // The flags are handed to IntentHelper as separate list entries, not OR-ed together.
            List<Integer> flags = new ArrayList<>();
            flags.add(Intent.FLAG_ACTIVITY_NEW_TASK);
            flags.add(Intent.FLAG_FROM_BACKGROUND);
            flags.add(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent addIntent = PendingIntent.getActivity(
                    context,
                    0,
                    IntentHelper.createPopupIntent(context, 447, null, flags),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            rv.setOnClickPendingIntent(R.id.ic_add, addIntent);

            // Template for clicks on the list items.
            rv.setPendingIntentTemplate(R.id.list_view, mainPendingIntent);

            // The bindings made above reach the widget host only through this call.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
