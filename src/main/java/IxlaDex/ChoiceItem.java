package IxlaDex;

/**
 * One element of the [1] list of a SectionParser section, kept in its DER encoding.
 */
class ChoiceItem extends GroupItem {
}
