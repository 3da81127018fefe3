package IxlaDex;

import java.util.concurrent.ConcurrentHashMap;

/**
 * What the handlers of a context read once for all its rows, by key, such as the answers of each
 * question of a survey (SettingsParser.getCache).
 */
public class ResultCache extends ConcurrentHashMap<String, Object> {
}
