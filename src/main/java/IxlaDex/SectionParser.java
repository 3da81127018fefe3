/*
 * Reads a DER sequence under the caller's tag that holds an optional 0xa0 sequence of group items,
 * then an optional 0xa1 sequence of choice items. An absent list leaves its field null; a list
 * that is present but empty gives an empty Vector.
 */
package IxlaDex;

import java.util.Vector;

class SectionParser {
	public Vector<GroupItem> groupItems = null;
	public Vector<ChoiceItem> choiceItems = null;

	public void parse(DerReader reader, final int ordinalTag) {
		reader.beginSequence(ordinalTag);
		if (reader.hasMore()) {
			// Parse group items.
			if (reader.peekTag() == 0xa0) {
				reader.beginSequence(0xa0);
				groupItems = new Vector<GroupItem>();
				while (reader.hasMore()) {
					GroupItem groupItem = new GroupItem();
					groupItem.read(reader);
					groupItems.add(groupItem);
				}
				reader.endSequence();
			}
			// Parse choice items.
			if (reader.hasMore() && reader.peekTag() == 0xa1) {
				reader.beginSequence(0xa1);
				choiceItems = new Vector<ChoiceItem>();
				while (reader.hasMore()) {
					ChoiceItem choiceItem = new ChoiceItem();
					choiceItem.read(reader);
					choiceItems.add(choiceItem);
				}
				reader.endSequence();
			}
		}
		reader.endSequence();
	}
}
