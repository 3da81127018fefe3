/*
 * Pairs a name with a list of strings and looks values up in that list through StringLists.
 * Equality and hashing use only the name, compared without regard to case, so two lists with the
 * same name but different values are equal. Copies and clones share the same values list.
 */
package IxlaDex;

import java.util.List;

/**
 * A named list of string values.
 */
public final class NamedStringList implements ValueLookup {

    private final String name;
    private final List<String> values;

    public NamedStringList(String name, List<String> values) {
        this.name = name;
        this.values = values;
    }

    /**
     * Builds one list per name, each with a null values list; a null array returns null and an
     * empty array returns an empty array.
     */
    public static NamedStringList[] fromNames(String[] names) {
        if(names != null) {
            NamedStringList[] toReturn = new NamedStringList[names.length];
            for (int i = 0; i < names.length; i++) {
                toReturn[i] = new NamedStringList(names[i], null);
            }
              return toReturn;
        }
        else
          return null;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getValue(String valueName){
        return StringLists.findValue(values, valueName);
    }

    @Override
    public String[] getValues() {
        return StringLists.toArray(values);
    }

    /**
     * Shallow copy: the new object refers to the same values list, not a copy of it.
     */
    public NamedStringList copy(){
        return new NamedStringList(this.name, this.values);
    }

    /**
     * Two lists are equal when their names match, ignoring case.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof NamedStringList)) return false;

        NamedStringList nsl = (NamedStringList) obj;
        return namesEqual(this.getName(), nsl.getName());

    }

    private boolean namesEqual(String name1, String name2){
        return name1 == null ? name2 == null : name1.equalsIgnoreCase(name2);
    }

    /**
     * Built from the name's characters as equalsIgnoreCase compares them, so equal lists hash alike.
     */
    @Override
    public int hashCode() {
        return name == null ? 0 : name.codePoints().reduce(0, (h, c) -> 31 * h + Character.toLowerCase(Character.toUpperCase(c)));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
      // Returns copy() rather than calling super.clone, so it never throws
      // CloneNotSupportedException.
      return copy();
    }
}
