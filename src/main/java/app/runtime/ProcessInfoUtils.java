/*
 * Describes the processes running under this app's uid. listAppProcesses asks the activity manager
 * for running processes, keeps those with a matching uid, and maps each to a ProcessEntry, flagged
 * when its name equals the application's process name. currentProcessInfo picks the entry for this
 * pid, or builds one from the platform's process-name APIs when none is listed.
 */
package app.runtime;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.util.ProcessUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import collections.EmptyListHolder;
import collections.IterableConversions;
import collections.IterableHelper;
import preferences.PreferenceKey;
import support.ActionBarHelper;

public abstract class ProcessInfoUtils {
    public static final PreferenceKey sessionIdKey = new PreferenceKey("session_id");

    public static ArrayList listAppProcesses(Context context) {
        int uid = context.getApplicationInfo().uid;
        String packageName = context.getApplicationInfo().processName;
        // A missing or unexpected service gives no list, which is treated as empty, so the method
        // returns an empty list instead of failing.
        Object activityManager = context.getSystemService("activity");
        Iterable obj = null;
        ActivityManager activityManager1;
        if (activityManager instanceof ActivityManager) {
            activityManager1 = (ActivityManager) activityManager;
        } else {
            activityManager1 = null;
        }

        if (activityManager1 != null) {
            obj = activityManager1.getRunningAppProcesses();
        }

        if (obj == null) {
            obj = EmptyListHolder.instance;
        }

        Iterable processes = IterableConversions.toArrayList(obj);
        Collection sameUidProcesses = new ArrayList();
        Iterator iterator = processes.iterator();

        // Keep only the processes that belong to this app's uid.
        while (iterator.hasNext()) {
            Object element = iterator.next();
            boolean sameUid = ((ActivityManager.RunningAppProcessInfo) element).uid == uid;
            if (sameUid) {
                sameUidProcesses.add(element);
            }
        }

        Iterable filtered = sameUidProcesses;
        ArrayList entries = new ArrayList(IterableHelper.sizeOrDefault(filtered, 10));
        iterator = filtered.iterator();

        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo it = (ActivityManager.RunningAppProcessInfo) iterator.next();
            String processName = it.processName;
            int pid = it.pid;
            int importance = it.importance;
            // isCurrent compares names, not pids, so it marks the process named like the
            // application's process, which need not be the calling one.
            boolean isCurrent = ActionBarHelper.areEqual(it.processName, packageName);
            entries.add(new ProcessEntry(processName, pid, importance, isCurrent));
        }

        return entries;
    }

    public static ProcessEntry currentProcessInfo(Context context) {
        int pid = android.os.Process.myPid();
        Iterator iterator = listAppProcesses(context).iterator();

        Object found;
        // Yields the first entry with this pid, or null once the list is exhausted.
        while (true) {
            if (iterator.hasNext()) {
                Object element = iterator.next();
                ProcessEntry it = (ProcessEntry) element;
                if (it.pid != pid) {
                    continue;
                }

                found = element;
                break;
            }

            found = null;
            break;
        }

        ProcessEntry entry = (ProcessEntry) found;
        if (entry == null) {
            // Not listed by the activity manager: resolve the name by the best API available.
            int sdk = Build.VERSION.SDK_INT;
            String name;
            // On 33 and later the name comes from Process.myProcessName; on 28 to 32 from
            // Application.getProcessName unless that is null; below 28, or after a null,
            // ProcessUtils is asked, and a still-unknown name becomes the empty string.
            if (sdk >= 33) {
                name = android.os.Process.myProcessName();
            } else if (sdk < 28 || (name = Application.getProcessName()) == null) {
                name = ProcessUtils.getMyProcessName();
                if (name == null) {
                    name = "";
                }
            }

            // The fallback entry has importance 0 and isCurrent false even though it describes the
            // calling process.
            entry = new ProcessEntry(name, pid, 0, false);
        }

        return entry;
    }

}
