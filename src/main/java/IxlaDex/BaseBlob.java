package IxlaDex;

/**
 * A blob that is written to an output target; subclasses write the content and tell its length.
 */
abstract class BaseBlob {
    protected final OutputTarget target;

    protected BaseBlob(OutputTarget target) {
        this.target = target;
    }

    public abstract void writeContent();

    /**
     * A long, so content longer than an int can count is allowed.
     */
    public abstract long getLength();
}
