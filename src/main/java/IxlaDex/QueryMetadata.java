package IxlaDex;

/**
 * What describeQuery tells of a statement before it runs; the SurveyMonkey provider tells
 * nothing, so none is made.
 */
public class QueryMetadata {
}
