package IxlaDex;

/**
 * A column of the rows a ResultCursor walks over.
 */
public interface FieldInfo extends FieldMetadata {
}
