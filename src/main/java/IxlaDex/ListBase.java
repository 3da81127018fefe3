package IxlaDex;

import java.util.Vector;

/**
 * A list of elements, read back in a typed form by subclasses.
 */
class ListBase {
    /**
     * Elements are plain Objects; a subclass casts them when it reads them back. Vector
     * synchronizes each single call.
     */
    protected final Vector<Object> items = new Vector<Object>();
}
