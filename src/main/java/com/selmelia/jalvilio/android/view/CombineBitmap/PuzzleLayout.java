/*
 * Computes where each tile of a puzzle grid sits inside a square of a given side, for one to nine
 * tiles. size gives the tile side as a fraction of the square. offset turns the tile count, tile
 * index, square side and that fraction into the tile's top-left corner, and PuzzleBitmaps uses the
 * two together. Layouts keep a spacing of 0.04 of the side: counts up to four use rows of two or
 * fewer, and counts of five and over use a three-column grid.
 */
package com.selmelia.jalvilio.android.view.CombineBitmap;

public class PuzzleLayout {
    public static final String TAG = "PuzzleLayout";
    // 间距比
    public final static float MSPACINGRATIO = 0.04f;
    // 图片size 比
    private static final float[] sizes = {
        0.44f, 0.29333332f
    };

    /**
     * Any count above four, including counts above nine, maps to the smaller tile, while zero and
     * negative counts get 0.44.
     */
    public static float size(int count) {
        int index = count > 4 ? 1 : 0;
        return sizes[index];
    }

    public static float[] offset(int count, int i, float size, float scale) {
        // For size 300, mSpacing is 12. With scale 0.44, w is 132 and the two-column x values are
        // 12 and 156. With scale 0.29333, w is 88 and the three-column x values are 12, 106 and
        // 200, leaving 12 at the right edge.
        float mSpacing = MSPACINGRATIO * size;
        float w = scale * size;

        float x = 0;
        float y = 0;

        switch (count) {
            // A single tile is centred on both axes.
            case 1:
                x = y = (size - w) / 2;
                break;
            case 2:
                x = mSpacing * (i % 2 + 1) + w * (i % 2);
                y = (size - w) / 2;
                break;
            case 3:
                // Tile 0 is centred on the top row, and tiles 1 and 2 fill the bottom row left
                // then right.
                if (i > 0) {

                    x = mSpacing * ((i + 1) % 2 + 1) + w * ((i + 1) % 2);

                    y = mSpacing * 2 + w;
                } else {
                    x = (size - w) / 2;
                    y = mSpacing;
                }

                break;
            case 4:
                if (i > 1) {
                    x = mSpacing * (i % 2 + 1) + w * (i % 2);
                    y = mSpacing * 2 + w;
                } else {
                    x = mSpacing * (i % 2 + 1) + w * (i % 2);
                    y = mSpacing;
                }
                break;
            // Tiles 0 and 1 form a centred pair with a half-spacing gap, and tiles 2 to 4 form a
            // full row of three. Both rows together are centred vertically.
            case 5:
                if (i > 1) {
                    x = (mSpacing / 2) * ((i + 1) % 3) + mSpacing + w * ((i + 1) % 3);
                    y = size / 2 - mSpacing / 4 - w + (mSpacing / 2 + w);
                } else {
                    x = size / 2 - mSpacing / 4 - w + i * (mSpacing / 2 + w);
                    y = size / 2 - mSpacing / 4 - w;
                }
                break;
            case 6:
                if (i > 2) {
                    x = (mSpacing / 2) * (i % 3) + mSpacing + w * (i % 3);
                    y = size / 2 - mSpacing / 4 - w + (mSpacing / 2 + w);
                } else {
                    x = (mSpacing / 2) * (i % 3) + mSpacing + w * (i % 3);
                    y = size / 2 - mSpacing / 4 - w;
                }
                break;
            // This uses the same three-column grid as nine, but the top row holds only tile 0,
            // centred. The (i + 2) % 3 term makes tiles 1 and 4 start their rows in column 0.
            case 7:
                if (i > 3) {
                    x = (mSpacing / 2) * ((i + 2) % 3) + mSpacing + w
                            * ((i + 2) % 3);
                    y = mSpacing + 2 * (mSpacing / 2 + w);
                } else if (i > 0) {
                    x = (mSpacing / 2) * ((i + 2) % 3) + mSpacing + w
                            * ((i + 2) % 3);
                    y = mSpacing + mSpacing / 2 + w;
                } else {
                    x = (size - w) / 2;
                    y = mSpacing;
                }
                break;
            // The top row is the centred pair from case 5 but anchored at the top edge. The other
            // six tiles fill two full rows, with (i + 1) % 3 starting tiles 2 and 5 in column 0.
            case 8:
                if (i > 4) {
                    x = (mSpacing / 2) * ((i + 1) % 3) + mSpacing + w
                            * ((i + 1) % 3);
                    y = mSpacing + 2 * (mSpacing / 2 + w);
                } else if (i > 1) {
                    x = (mSpacing / 2) * ((i + 1) % 3) + mSpacing + w
                            * ((i + 1) % 3);
                    y = mSpacing + mSpacing / 2 + w;
                } else {
                    x = size / 2 - mSpacing / 4 - w + i * (mSpacing / 2 + w);
                    y = mSpacing;
                }
                break;
            case 9:
                if (i > 5) {
                    x = (mSpacing / 2) * (i % 3) + mSpacing + w * (i % 3);
                    y = mSpacing + 2 * (mSpacing / 2 + w);
                } else if (i > 2) {
                    x = (mSpacing / 2) * (i % 3) + mSpacing + w * (i % 3);
                    y = mSpacing + mSpacing / 2 + w;
                } else {
                    x = (mSpacing / 2) * (i % 3) + mSpacing + w * (i % 3);
                    y = mSpacing;
                }
                break;
        }
        // Counts outside one to nine fall through the switch and give the corner (0, 0).
        return new float[] { x, y };

    }

    /**
     * This matches the highest count offset has a layout for, and callers cap the number of
     * bitmaps with it.
     */
    public static int max() {
        return 9;
    }

}
