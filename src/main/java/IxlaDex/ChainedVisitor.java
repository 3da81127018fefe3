/*
 * Runs a statement visit and then passes the same statement up to the parent, so each visitor in a
 * chain gets a turn. Errors are collected in the shared list instead of being rethrown.
 */
package IxlaDex;

import java.util.List;

public abstract class ChainedVisitor implements StatementVisitor
{
  protected final ChainedVisitor parent;
  protected final List<Exception> errors;

  protected ChainedVisitor( ChainedVisitor parent, List<Exception> errors )
  {
    this.parent = parent;
    this.errors = errors;
  }

  @Override
  public abstract void visit( SqlStatement statement, FunctionTable functions, QueryVisitor visitor )
      throws Exception;

  public void visitSafely( SqlStatement statement, FunctionTable functions, QueryVisitor visitor )
  {
    Exception error = null;
    try
    {
      visit( statement, functions, visitor );
    }
    catch ( Exception ex )
    {
      error = ex;

      if ( errors != null )
      {
        errors.add( ex );
      }
    }
    finally
    {
      // The parent still runs after a failed visit unless the error is judged fatal. The error is
      // null when the visit succeeded.
      if ( parent != null && !ExceptionUtil.isFatal( error ) )
      {
        parent.visitSafely( statement, functions, visitor );
      }
    }
  }
}
