/*
 * Stand-in for android.support.wearable.view.WearableListView (Wear support library, not served):
 * a vertical RecyclerView. Obfuscated names the app uses: a_2 = Adapter (a() = item count,
 * a(parent, type) = create holder, a(holder, position) = bind), k = ViewHolder (a = itemView),
 * b = ClickListener (a(holder) = click, a() = top empty region click), h = OnScrollListener
 * (b(offset) = absolute scroll), d = OnCenterProximityListener, a(listener) = add scroll listener,
 * a(position) = scroll to position.
 */
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.af;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WearableListView extends RecyclerView {
    public static class ViewHolder extends af.w {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class k extends ViewHolder {
        public final View a;

        public k(View itemView) {
            super(itemView);
            a = itemView;
        }
    }

    public abstract static class a_2 {
        private RecyclerView.Adapter<ViewHolder> wrapped;

        public abstract int a();

        public abstract af.w a(ViewGroup parent, int viewType);

        public abstract void a(k holder, int position);

        public void notifyDataSetChanged() {
            if (wrapped != null) {
                wrapped.notifyDataSetChanged();
            }
        }
    }

    public void setAdapter(final a_2 adapter) {
        adapter.wrapped = new RecyclerView.Adapter<ViewHolder>() {
            @Override
            public int getItemCount() {
                return adapter.a();
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return (ViewHolder) adapter.a(parent, viewType);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                adapter.a((k) holder, position);
            }
        };
        super.setAdapter(adapter.wrapped);
    }

    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        void onTopEmptyRegionClick();
    }

    public interface b {
        void a(k viewHolder);

        void a();
    }

    public interface OnScrollListener {
        void a(int scroll);

        void b(int offset);

        void c(int newState);

        void d(int position);
    }

    public interface h extends OnScrollListener {
    }

    public interface d {
        void a(boolean animate);

        void b(boolean animate);
    }

    private Object clickListener;

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHolder holder = (ViewHolder) getChildViewHolder(v);
                        if (clickListener instanceof b) {
                            ((b) clickListener).a((k) holder);
                        } else if (clickListener instanceof ClickListener) {
                            ((ClickListener) clickListener).onClick(holder);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setClickListener(b listener) {
        clickListener = listener;
    }

    public void a(final OnScrollListener listener) {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                listener.a(dy);
                listener.b(computeVerticalScrollOffset());
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                listener.c(newState);
            }
        });
    }

    public void a(int position) {
        scrollToPosition(position);
    }
}
