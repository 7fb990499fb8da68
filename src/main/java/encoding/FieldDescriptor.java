/*
 * Pairs a name with a class-keyed properties map and acts as a value key: equality and hashing use
 * both parts. of() gives a descriptor with an empty map, and builder() starts a w_2 whose a is the
 * name and whose b is cleared.
 */
package encoding;

import com.google.android.exoplayer2.ui.w_2;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor
{
    public final Map<Class<?>, Object> properties;
    public final String name;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties)
    {
        this.name = name;
        this.properties = properties;
    }

    public static w_2 builder(String name)
    {
        w_2 builder = new w_2(0);
        builder.b = null;
        builder.a = name;
        return builder;
    }

    public static FieldDescriptor of(String name)
    {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof FieldDescriptor))
        {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) obj;
        return this.name.equals(that.name) && this.properties.equals(that.properties);
    }

    @Override
    public final int hashCode()
    {
        // Computes 31 times the name's hash plus the properties hash. For of(name) the empty map
        // hashes to 0, so the result is just 31 times the name's hash.
        return this.properties.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString()
    {
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }
}
