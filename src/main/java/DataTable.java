/**
 * Rows of an NPC's data (Mission.entries: name, fields and status of each row; Mission.tasks:
 * type and id of each task the NPC offers). Column 0 of a row is its name.
 */
public final class DataTable {
    public String[][] cells;
    public int[] ids;
    public byte[] types;
    /** 1, 2 or 3 pick the row's badge; 0 none. */
    public int[] statuses;

    public DataTable(int rows, int columns) {
        cells = new String[rows][columns];
        ids = new int[rows];
        types = new byte[rows];
        statuses = new int[rows];
    }

    public final int count() {
        return cells.length;
    }

    public final String fieldAt(int row, int column) {
        return cells[row][column];
    }

    public final String nameAt(int row) {
        return cells[row][0];
    }

    public final int statusAt(int row) {
        return statuses[row];
    }

    public final byte typeAt(int row) {
        return types[row];
    }

    public final int idAt(int row) {
        return ids[row];
    }
}
