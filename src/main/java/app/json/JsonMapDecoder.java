/*
 * Decodes a JSON object as a flat sequence of alternating keys and values. The constructor
 * snapshots the key set into a list and doubles its size, nextIndex counts through those
 * positions, and elementTag maps each position to its key. elementForTag then checks the parity of
 * the current index to return either a LiteralElement of the key or the object's value under it.
 */
package app.json;

import java.util.List;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;

import collections.IterableConversions;
import jsonformat.JsonFormat;
import jsonformat.LiteralElement;
import support.ActionBarHelper;

public final class JsonMapDecoder extends AbstractJsonObjectDecoder {
    public final JsonObject map;
    public final List keys;
    public final int count;
    public int index;

    @Override
    public final JsonElement getCurrent() {
        return this.map;
    }

    @Override
    public final JsonObject getJsonObject() {
        return this.map;
    }

    @Override
    public final int nextIndex(SerialDescriptor descriptor) {
        int current = this.index;
        int result;
        if (current < this.count - 1) {
            ++current;
            result = current;
            this.index = current;
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public final String elementTag(SerialDescriptor desc, int index) {
        // Positions 2k and 2k+1 share key k, so for keys [a, b] positions 0 to 3 give a, a, b, b.
        return (String) this.keys.get(index / 2);
    }

    @Override
    public final void endStructure(SerialDescriptor descriptor) {
    }

    // Even positions decode the key itself, odd positions the value stored under it.
    @Override
    public final JsonElement elementForTag(String tag) {
        // Parity comes from the index last set by nextIndex, not from the tag, so each lookup must
        // follow its nextIndex call.
        if (this.index % 2 == 0) {
            return new LiteralElement(tag, true);
        } else {
            JsonObject object = this.map;
            return (JsonElement) ActionBarHelper.requireValue(tag, object);
        }
    }

    public JsonMapDecoder(JsonFormat json, JsonObject value) {
        super(json, value, null, null);
        this.map = value;
        this.keys = IterableConversions.toList(this.map.content.keySet());
        this.count = this.keys.size() * 2;
        this.index = -1;
    }
}
