package IxlaDex;

/**
 * Adds nothing to S3ClientWrapper; both constructors only delegate to it.
 */
public class QueryWrapper extends S3ClientWrapper {
     
    /**
     * Default constructor
     */
    public QueryWrapper()
    {
        super();
    }
    
    /**
     * Constructor
     * @param listener the listener passed to the parent
     */
    public QueryWrapper(ComponentListener listener)
    {
        super(listener);
    }
}
