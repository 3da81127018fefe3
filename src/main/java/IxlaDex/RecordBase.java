package IxlaDex;

import java.util.Hashtable;

/**
 * A record kept as a TaggedNode: its fields are the numbered children, its type id the identifier
 * and its flags the tag. Values are stored as text; a field that is missing or cannot be read as
 * a number gives the default.
 */
class RecordBase extends TaggedNode {
    TaggedNode getField(int index) {
        return getChild(index);
    }

    void setField(TaggedNode field, int index) {
        putChild(field, index);
    }

    TaggedNode encodeString(String value) {
        return newStringNode(value);
    }

    TaggedNode encodeLong(long value) {
        return newLongValue(value);
    }

    TaggedNode encodeInt(int value) {
        // An int is stored as a long node; toInt reads it back.
        return newLongValue(value);
    }

    TaggedNode encodeTypeId(long typeId) {
        return newLongValue(typeId);
    }

    void setTypeId(TaggedNode typeId) {
        setIdentifier(typeId);
    }

    void setFlags(int flags) {
        setTag(flags);
    }

    long toLong(TaggedNode field, long defaultValue) {
        try {
            // The text must be a plain whole number. "12.0", " 12", or a field that is not numeric
            // gives the default.
            return field == null ? defaultValue : Long.parseLong(field.toRawString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    int toInt(TaggedNode field, int defaultValue) {
        try {
            // Text outside int range, such as "3000000000", gives the default, as does any text
            // that is not a number.
            return field == null ? defaultValue : Integer.parseInt(field.toRawString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The field's children by place, as text; empty when the field is missing. */
    Hashtable<Integer, String> toHashtable(TaggedNode field) {
        Hashtable<Integer, String> table = new Hashtable<>();
        if (field != null) {
            // Keys are the children's indices, and values are their text as toText(false) gives
            // it.
            field.children.forEach((index, child) -> table.put(index, child.toText(false)));
        }
        return table;
    }
}
