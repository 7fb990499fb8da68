/* Stand-in for android.support.v7.widget.af (old support RecyclerView, obfuscated; not served): af.w is its ViewHolder. */
package android.support.v7.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class af {
    public abstract static class w extends RecyclerView.ViewHolder {
        public w(View itemView) {
            super(itemView);
        }
    }
}
