/*
 * Contract to read one object from a Decoder and expose the SerialDescriptor of its format.
 */
package serialization;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;

public interface ObjectDeserializer {

    Object deserialize(Decoder decoder);

    SerialDescriptor getDescriptor();

}
