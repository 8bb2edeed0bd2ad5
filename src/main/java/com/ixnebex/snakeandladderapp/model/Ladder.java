package com.ixnebex.snakeandladderapp.model;

/**
 * One row of table_ladder. Every value stays the text it is stored as; callers parse the numbers.
 */
public class Ladder {

    private String startCell;
    private String endCell;
    private String startColumn;
    private String endColumn;
    private String rowSpan;

    /**
     * Arguments in the table's column order: start_point, end_point, start_x, start_y,
     * parallel_start, parallel_end, width, height, image_name.
     */
    public Ladder(String startPoint, String endPoint, String startX, String startY,
                  String parallelStart, String parallelEnd, String width, String height, String imageName) {
        this.startCell = startPoint;
        this.endCell = endPoint;
        this.startColumn = startX;
        this.endColumn = parallelStart;
        this.rowSpan = startY;
    }

    public String getStartCell() {
        return startCell;
    }

    public String getEndCell() {
        return endCell;
    }

    public String getStartColumn() {
        return startColumn;
    }

    public String getEndColumn() {
        return endColumn;
    }

    /**
     * col_start_y: the board row of the ladder's top, counted from the top row as 0.
     */
    public String getRowSpan() {
        return rowSpan;
    }
}
