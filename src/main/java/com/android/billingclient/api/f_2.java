/*
 * Holds the details, as a p_2, and the token string taken from a TaskHolder at construction; a()
 * returns those details.
 */
package com.android.billingclient.api;

import app.backup.TaskHolder;

public final class f_2 {
    public final p_2 a;
    public final String b;

    public f_2(TaskHolder taskHolder) {
        this.a = (p_2) taskHolder.details;
        this.b = (String) taskHolder.token;
    }

    public final p_2 a() {
        return this.a;
    }
}
