package IxlaDex;

/**
 * The script interpreter whose calls CallState records; currentContext is the context it is running in.
 */
class Interpreter {
	Object currentContext;
}
