/*
 * Opens the circle page by sending an intent for ACTION_CIRCLE that carries the circle's id and
 * divcol as extras.
 */
package router;

import android.content.Context;
import android.content.Intent;

public class PageRouter {
    public static final String ACTION_CIRCLE = "com.selveno.bdregion.action.CIRCLE";

    /**
     * Starts the circle page with the circle's id and divcol.
     */
    public static void openCircle(Context context, String id, String divcol) {
        // setPackage limits the implicit action to this app's own activities.
        Intent intent = new Intent(ACTION_CIRCLE).setPackage(context.getPackageName());
        intent.putExtra("id", id);
        intent.putExtra("divcol", divcol);
        context.startActivity(intent);
    }
}
