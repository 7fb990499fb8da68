/*
 * Sends one message to each connected Wear OS node from a background task. It first collects the
 * IDs of the connected nodes, then sends the same path and payload to each, blocking until each
 * send completes. Failures are logged and never stop the loop.
 */
package app.billing;

import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.libjee.utils.PApplication;

import app.backup.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class WearMessageSender extends AsyncTask<String, Void, Void> {

    @Override // android.os.AsyncTask
    public final Void doInBackground(String[] params) {
        PApplication pApplication = (PApplication) PApplication.instance;
        int menuMode = MainActivity.DEFAULT_MENU_MODE;
        // A HashSet holds the IDs, so a node reported twice gets only one message.
        HashSet nodeIds = new HashSet();
        // Tasks.await blocks the calling thread and may not be called on the main thread, which is
        // why this runs in doInBackground.
        Task<List<Node>> connectedNodes = Wearable.getNodeClient(pApplication).getConnectedNodes();
        try {
            Iterator<Node> iterator = Tasks.await(connectedNodes).iterator();
            while (iterator.hasNext()) {
                nodeIds.add(iterator.next().getId());
            }
        } catch (ExecutionException e) {
            Logger.error("Task failed: " + e, "MainActivity");
        } catch (InterruptedException e) {
            Logger.error("Interrupt occurred: " + e, "MainActivity");
        }
        // params[0] is the message path, params[1] the optional payload
        Iterator nodeIterator = nodeIds.iterator();
        while (nodeIterator.hasNext()) {
            String nodeId = (String) nodeIterator.next();
            String path = params[0];
            String message = params[1];
            MessageClient messageClient = Wearable.getMessageClient(pApplication);
            // A null payload is sent as null bytes; otherwise the string is encoded with the
            // platform default charset.
            byte[] bytes = message == null ? null : message.getBytes();
            Task<Integer> task = messageClient.sendMessage(nodeId, path, bytes);
            try {
                Integer requestId = Tasks.await(task);
            } catch (ExecutionException e) {
                Logger.error("Task failed: " + e, "MainActivity");
            } catch (InterruptedException e) {
                Logger.error("Interrupt occurred: " + e, "MainActivity");
            }
        }
        return null;
    }
}
