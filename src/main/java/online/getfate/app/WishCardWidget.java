package online.getfate.app;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import app.wish.WishWidgetUtil;

/** The home-screen wish card; each update shows the saved card, or nothing when none is saved. */
public final class WishCardWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WishWidgetUtil.updateWidgets(context, appWidgetManager, appWidgetIds);
    }
}
