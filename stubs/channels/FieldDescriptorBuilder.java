// Stand-in for firebase-encoders' FieldDescriptor.Builder (name and properties only).
package channels;

import java.util.Map;

public final class FieldDescriptorBuilder {
    public String name;
    public Map properties;

    public FieldDescriptorBuilder() {
    }
}
