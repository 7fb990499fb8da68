/*
 * Walks a JSON array element by element for tree decoding: nextIndex steps an index up from -1,
 * elementTag turns each index into its decimal string, and elementForTag parses that string back
 * to fetch the array item.
 */
package app.json;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;

import jsonformat.JsonFormat;

public final class JsonArrayDecoder extends BaseTreeDecoder {
    public final JsonArray array;
    public final int size;
    public int index;

    @Override
    public final JsonElement getCurrent() {
        return this.array;
    }

    @Override
    public final int nextIndex(SerialDescriptor descriptor) {
        int current = this.index;
        int result;
        // With size 3, calls return 0, 1, 2 and then -1 on every later call; an empty array
        // returns -1 at once, since -1 < -1 is false.
        if (current < this.size - 1) {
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
        return String.valueOf(index);
    }

    @Override
    public final JsonElement elementForTag(String tag) {
        int index = Integer.parseInt(tag);
        return (JsonElement) this.array.content.get(index);
    }

    public JsonArrayDecoder(JsonFormat json, JsonArray value) {
        super(json);
        this.array = value;
        this.size = this.array.content.size();
        this.index = -1;
    }
}
