/*
 * Value type pairing a field name with a map of properties, where equality and hash code depend on
 * both. of() creates one with the empty immutable map, and builder() returns a
 * FieldDescriptorBuilder that has the name set and no properties yet.
 */
package app.fielddesc;

import channels.FieldDescriptorBuilder;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptorBuilder builder(String name) {
        FieldDescriptorBuilder builder = new FieldDescriptorBuilder();
        builder.properties = null;
        builder.name = name;
        return builder;
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor fieldDescriptor = (FieldDescriptor) obj;
        return this.name.equals(fieldDescriptor.name) && this.properties.equals(fieldDescriptor.properties);
    }

    @Override
    public final int hashCode() {
        // Name hash times 31 plus the properties hash, built from the same two fields as equals.
        int hash = this.name.hashCode() * 31;
        return this.properties.hashCode() + hash;
    }

    @Override
    public final String toString() {
        // Only the property values are printed, not their keys.
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }
}
