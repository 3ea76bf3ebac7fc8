package tools;

import android.app.Activity;
import android.content.Context;

public class ContextUtils {
    public static void closeActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * The name of a card type from the string card_name_{type}, or "" when there is none.
     */
    public static String getCardTypeName(Context context, String cardType) {
        int id = context.getResources().getIdentifier("card_name_" + cardType, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
