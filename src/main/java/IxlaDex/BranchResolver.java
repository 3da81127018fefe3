package IxlaDex;

/**
 * The branch a script runs on: its context's "branch" parameter, or null outside of a context.
 */
class BranchResolver {
	static String resolve(ExecutionContext context) {
		// Callers get null both for no context and for a context without a branch parameter.
		return context == null ? null : context.getParameter("branch");
	}
}
