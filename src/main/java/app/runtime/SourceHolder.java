/*
 * Keeps one SourceComponent, set at construction, in a final field.
 */
package app.runtime;

import components.SourceComponent;

public final class SourceHolder implements WidgetSettingsFragment {
    public final SourceComponent source;

    public SourceHolder(SourceComponent source) {
        this.source = source;
    }
}
