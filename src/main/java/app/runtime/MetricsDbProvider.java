/*
 * Collects small independent helpers, some switching on a kind code, together with lazy creation
 * of one shared metrics database. getDatabase reads the cached instance from MetricsDb's static
 * field n, and only if it is null rechecks under this object's lock and builds it from the
 * application context.
 */
package app.runtime;

import android.content.Context;

import com.moloco.sdk.acm.db.MetricsDb;
import com.moloco.sdk.internal.publisher.m0_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.c0_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.d0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import collections.EmptyListHolder;
import collections.IterableHelper;
import collections.MutableCollectionHelper;

public final class MetricsDbProvider implements com.google.protobuf.o_2 {
    public int kind;

    public MetricsDbProvider(int kind) {
        this.kind = kind;
    }

    // Kinds outside the supported set fall back to 0.
    public MetricsDbProvider(int kind, int extra) {
        // For example, kind 9 stays 9 while kind 3 or 30 becomes 0; extra is ignored.
        this((kind == 1 || kind == 2 || kind == 8 || kind == 9 || kind == 11 || kind == 13 || kind == 14 || kind == 15 || kind == 16 || kind == 18 || kind == 19 || kind == 20 || kind == 21 || kind == 22 || kind == 23 || kind == 24 || kind == 25 || kind == 27 || kind == 28 || kind == 29) ? kind : 0);
    }

    public static ArrayList mergeLists(List first, List second) {
        // Null inputs count as empty, and the result is always a new ArrayList: mergeLists(null,
        // [x]) gives [x].
        ArrayList merged = new ArrayList();
        if (first != null) {
            MutableCollectionHelper.addAll(first, merged);
        }

        if (second != null) {
            MutableCollectionHelper.addAll(second, merged);
        }

        return merged;
    }

    public static List collectValues(LinkedHashMap map, d0_2 key) {
        // A missing key returns the shared EmptyListHolder list; otherwise a new list holds each
        // entry's b value, in order.
        List entries = (List) map.get(key);
        if (entries != null) {
            Iterable iterable = entries;
            Collection values = new ArrayList(IterableHelper.sizeOrDefault(iterable, 10));
            Iterator iterator = iterable.iterator();

            while (iterator.hasNext()) {
                c0_2 item = (c0_2) iterator.next();
                values.add(item.b);
            }

            return (List) values;
        } else {
            return EmptyListHolder.instance;
        }
    }

    public final float clampedRatio(int count, int total) {
        float ratio;
        // Both branches give the same result: 0 when either number is non-positive, else
        // count/total capped at 1, so 3 of 4 gives 0.75 and 6 of 4 gives 1.0.
        switch (this.kind) {
           default:
               if (total <= 0 || count <= 0) {
                   return 0.0F;
               } else {
                   ratio = (float) count / (float) total;
                   return ratio > 1.0F ? 1.0F : ratio;
               }
           case 4:
               if (total <= 0 || count <= 0) {
                   return 0.0F;
               }

               ratio = (float) count / (float) total;
               return ratio > 1.0F ? 1.0F : ratio;
        }
    }

    @Override
    public final byte[] b(int offset, int length, byte[] bytes) {
        // Arrays.copyOfRange pads with zeros when offset+length runs past the end of bytes.
        return Arrays.copyOfRange(bytes, offset, length + offset);
    }

    public final MetricsDb getDatabase(Context context) {
        MetricsDb database = MetricsDb.n;
        if (database == null) {
            synchronized (this) {
                database = MetricsDb.n;
                if (database == null) {
                    MetricsDbProvider companion = MetricsDb.m;
                    try {
                        Context applicationContext = context.getApplicationContext();
                        database = (MetricsDb) m0_2.G(applicationContext, MetricsDb.class, "metrics-db").b();
                    } catch (Exception e) {
                        throw new IllegalStateException("Database creation failed", e);
                    }

                    // Set only after a successful build, so a failure leaves it null and a later
                    // call tries again.
                    MetricsDb.n = database;
                }
            }
        }

        return database;
    }
}
