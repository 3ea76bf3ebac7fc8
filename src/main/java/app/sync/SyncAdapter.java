/*
 * Adapts the Object-typed hooks of SyncTask to SyncItem by casting each argument and delegating to
 * static helpers that tolerate null. Interval bounds come from SyncConfig.
 */
package app.sync;

import android.content.Context;
import android.os.Handler;

public final class SyncAdapter extends SyncTask {
	
	public SyncAdapter(Context context, String rootPath, Handler stateHandler) {
		super (context, rootPath, stateHandler);
	}
	
    public static String labelOf(SyncItem obj) {
    	return obj == null ? "" : obj.label();
    }
    
    
    /**
     * A null item is ignored, so the date is dropped without error.
     */
    public static void assignTimestamp(SyncItem obj, long date) {
    	if (obj != null)
    		obj.timestamp = date;
    }

	@Override
	public final long getMinInterval() {
		return SyncConfig.minInterval;
	}

	@Override
	public final long getMaxInterval() {
		return SyncConfig.maxInterval;
	}

	@Override
	public final String getLabel(Object obj) {
		return labelOf((SyncItem) obj);
	}

	
	@Override
	public final int getPriority(Object obj) {
		return priorityOf((SyncItem) obj);
	}

	
	@Override
	public final long getTimestamp(Object obj) {
		return timestampOf((SyncItem) obj);
	}

	
	@Override
	public final void setTimestamp(Object obj, long date) {
		assignTimestamp((SyncItem) obj, date);
	}
	
	public static int priorityOf(SyncItem obj) {
    	// A null item maps to priority 99.
    	return obj == null ? 99 : obj.priority;
    }
	
	public static long timestampOf(SyncItem obj) {
		// A null item reads as timestamp 0.
		return obj == null ? 0 : obj.timestamp;
	}
	
}
