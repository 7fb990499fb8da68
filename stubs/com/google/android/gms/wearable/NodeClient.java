/* Stand-in for com.google.android.gms.wearable.NodeClient (play-services-wearable, not served): the watch in this process is the one connected node. */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class NodeClient {
    static final Node LOCAL = new Node() {
        @Override
        public String getId() {
            return "local";
        }
    };

    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(Collections.singletonList(LOCAL));
    }
}
