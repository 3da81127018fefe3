package IxlaDex;

/**
 * An event of a table that a provider reports through getEvents; the SurveyMonkey provider
 * reports none.
 */
public class EventInfo {
}
