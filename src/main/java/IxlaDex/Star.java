package IxlaDex;

/**
 * All columns: "*", or "t.*" for those of one source.
 */
public class Star extends ColumnReference {

    public Star(TableSource table) {
        super(table, "*");
    }

    @Override
    public boolean isStar() {
        return true;
    }

    @Override
    public String toString() {
        // A bare * with no table means the columns of every source.
        return getTable() != null ? getTable().referenceText() + ".*" : "*";
    }
}
